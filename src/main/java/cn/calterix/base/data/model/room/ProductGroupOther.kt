/*
 * Holds one device's product-group record as plain string fields, every one defaulting to empty.
 */
package cn.calterix.base.data.model.room

/**
 * Every parameter has a default, so a no-argument constructor exists; isDisable and status stay
 * strings rather than booleans.
 */
data class ProductGroupOther(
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
    val productType: String = "",
    val productTypeCode: String = "",
    val release: String = "",
    val roomName: String = "",
    val status: String = ""
)
