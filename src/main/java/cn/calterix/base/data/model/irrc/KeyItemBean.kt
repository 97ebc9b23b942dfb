/*
 * Pairs an integer key index with its name; equality compares both fields.
 */
package cn.calterix.base.data.model.irrc

data class KeyItemBean(
    val keyIndex: Int,
    val keyName: String
)
