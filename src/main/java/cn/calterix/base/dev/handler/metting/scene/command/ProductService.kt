/*
 * Service call on one device, with its arguments carried as a JSON string.
 */
package cn.calterix.base.dev.handler.metting.scene.command

data class ProductService(
    val productKey: String,
    val deviceName: String,
    val serviceTag: String,
    val argJson: String
)
