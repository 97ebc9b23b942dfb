/*
 * Immutable record for one device, tying it to its gateway, home, room and product group, with
 * status and flag values all held as strings.
 */
package cn.calterix.base.data.model.airControl

/**
 * isDisable is typed Any, so it accepts any value, and circuit defaults to 0 when omitted.
 */
data class Device(
    val commonlyDevice: String,
    val deviceName: String,
    val gatewayId: String,
    val gatewayName: String,
    val homeName: String,
    val id: String,
    val isDisable: Any,
    val isOperation: String,
    val isShow: String,
    val name: String,
    val nickName: String,
    val productGroupCode: String,
    val productGroupName: String,
    val productKey: String,
    val productName: String,
    val productType: String,
    val productTypeCode: String,
    val release: String,
    val roomName: String,
    val status: String,
    val circuit : Int = 0
)
