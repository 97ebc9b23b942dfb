/*
 * Immutable record of one device: its gateway, home and room ids, names, product, status text and
 * icon.
 */
package com.calterix.library.model

data class DeviceInfo(
    val deviceName: String,
    val gatewayId: String,
    val homeId: String,
    val id: String,

    val name: String,

    val nickName: String,

    val productKey: String,

    val productName: String,

    val roomId: String,

    val status: String,

    val statusStr: String,

    val iconUrl:String //图标

)
