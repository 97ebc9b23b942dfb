/*
 * Pairs two product-group lists, one of devices and one of gateways.
 */
package cn.calterix.base.data.model.airControl

data class DeviceMap(
    val productGroup_device: List<ProductGroupDevice>,
    val productGroup_gateway: List<ProductGroupGateway>
)
