/*
 * Device attribute setting where only attrKey and attrValue can be reassigned.
 */
package cn.calterix.base.dev.handler.metting.scene.command

data class ProductAttr(
    val productKey: String,
    val deviceName: String,
    var attrKey: String,
    var attrValue: String,
)
