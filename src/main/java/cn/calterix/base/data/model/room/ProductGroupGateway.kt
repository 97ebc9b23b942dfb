/*
 * Carries one gateway entry of a product group, with the same sixteen string fields in the same
 * order as ProductGroupDevice.
 */
package cn.calterix.base.data.model.room

/**
 * As a separate type, it is never equal to a ProductGroupDevice holding identical values;
 * isDisable and status stay as text and are not parsed.
 */
data class ProductGroupGateway(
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
