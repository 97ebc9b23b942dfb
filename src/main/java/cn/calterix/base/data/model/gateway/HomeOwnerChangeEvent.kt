/*
 * Wraps a HomeOwnerChangeData payload with read-only code, messageId and msg strings.
 */
package cn.calterix.base.data.model.gateway

data class HomeOwnerChangeEvent(
    val code: String,
    val `data`: HomeOwnerChangeData,
    val messageId: String,
    val msg: String
)
