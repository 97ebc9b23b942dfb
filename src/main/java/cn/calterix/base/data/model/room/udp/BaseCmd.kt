/*
 * Wraps a payload of any type T with a method name and request metadata.
 */
package cn.calterix.base.data.model.room.udp

import java.util.UUID

data class BaseCmd<T>(
    val data: T,
    val method: String,
    val token: String = "",
    val dev_category: String = "",
    val dev_id: String = "",
    val sn: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val type: String = "request"
)
