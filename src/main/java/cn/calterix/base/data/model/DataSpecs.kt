/*
 * Holds a value's spec with every field, even max, min and step, as String.
 */
package cn.calterix.base.data.model

data class DataSpecs(
    val dataType: String,
    val length: String,
    val max: String,
    val min: String,
    val name: String,
    val step: String,
    val unit: String,
    val unitName: String,
    val value: String
)
