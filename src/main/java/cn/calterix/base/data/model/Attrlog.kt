/*
 * Immutable record of one device attribute value change, with every field held as text.
 */
package cn.calterix.base.data.model

data class Attrlog(
    val changeTime: String,
    val deviceAttrKey: String,
    val dataType: String,
    val attrValue: String,
    val deviceName: String,
    val ts: String,
    val attrName: String,
    val productKey: String
)
