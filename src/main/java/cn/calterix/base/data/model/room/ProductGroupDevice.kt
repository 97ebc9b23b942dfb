/*
 * Carries one device entry of a product group as a flat set of string fields.
 */
package cn.calterix.base.data.model.room

/**
 * Every field defaults to an empty string, so on the JVM the class also gets a no-argument
 * constructor, and equals, hashCode and copy() use all sixteen fields.
 */
data class ProductGroupDevice(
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
