/*
 * Pairs an identifier and a name with a boolean status, all of them mutable.
 */
package cn.calterix.base.data.model

data class WindowStatus(
    var identifier: String,
    var name: String,
    var status: Boolean
)
