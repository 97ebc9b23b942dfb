/*
 * Holds one device record as an immutable value that joins its product group and product details
 * with its gateway, home and room names; every field is a non-null String except isDisable, which
 * is typed Any.
 */
package cn.calterix.base.data.model.airControl

data class ProductGroupGateway(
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
    val status: String
)
