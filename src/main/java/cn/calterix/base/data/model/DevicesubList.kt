/*
 * Immutable description of one device, with its home, room, gateway, product and status, plus its
 * attributes; relationDeviceList holds further DevicesubList entries, so devices can nest as a
 * tree.
 */
package cn.calterix.base.data.model

data class DevicesubList(
    val deviceAttrList: List<DeviceAttr>,
    val deviceName: String,
    val deviceSecret: Any,
    val gatewayId: String,
    val gatewayName: String,
    val homeId: String,
    val homeName: String,
    val id: String,
    val name: String,
    val nickName: String,
    val place: String,
    val placeName: String,
    val productKey: String,
    val productName: String,
    val relationDeviceList: List<DevicesubList>,
    val roomId: String,
    val roomName: String,
    val serialNumber: String,
    val status: String,
    val statusStr: String
)
