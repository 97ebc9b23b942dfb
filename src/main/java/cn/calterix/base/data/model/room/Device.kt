/*
 * Describes one device with its gateway, home, room and product details as non-null strings that
 * default to empty; the data class supplies equality, copy and toString.
 */
package cn.calterix.base.data.model.room

data class Device(
    val deviceName: String = "",
    val gatewayId: String = "",
    val gatewayName: String = "",
    val homeName: String = "",
    val id: String = "",
    val isDisable: String = "",
    val name: String = "",
    val nickName: String = "",
    val productGroupCode: String = "",
    val productGroupName: String = "",
    val productKey: String = "",
    val productType: String = String(),
    val productTypeCode: String = "",
    val release: String = String(),
    val roomName: String = "",
    val status: String = ""
)
