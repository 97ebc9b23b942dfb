/*
 * Pairs a product key with a device name as a value object.
 */
package cn.calterix.base.data.model

data class GatewayQr(
    val productKey: String,
    val deviceName: String
)
