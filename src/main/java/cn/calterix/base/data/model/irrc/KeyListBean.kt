/*
 * Holds a list of key strings together with an rtype string.
 */
package cn.calterix.base.data.model.irrc

data class KeyListBean(
    val keylist: List<String>,
    val rtype: String
)
