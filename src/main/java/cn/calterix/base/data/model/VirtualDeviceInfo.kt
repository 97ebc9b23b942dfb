/*
 * Carries one device's identity, home, room and gateway placement, product data, attributes and
 * status, and nests related devices as this same type, so records can form a tree.
 */
package cn.calterix.base.data.model

import cn.calterix.base.data.model.room.DeviceAttrBean

/**
 * Only name can be reassigned after construction; every other field is fixed.
 */
data class VirtualDeviceInfo(
    val deviceAttrList: DeviceAttrBean,
    val deviceName: String,
    val deviceSecret: Any,
    val gatewayId: String,
    val gatewayName: String,
    val homeId: String,
    val homeName: String,
    val id: String,
    var name: String,
    val nickName: String,
    val place: String,
    val placeName: String,
    val productKey: String,
    val productName: String,
    val relationDeviceList: List<VirtualDeviceInfo>,
    val roomId: String,
    val roomName: String,
    val serialNumber: String,
    val status: String,
    val statusStr: String
)
