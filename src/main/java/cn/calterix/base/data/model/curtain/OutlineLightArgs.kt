/*
 * Holds five mutable Int settings; equality and hashing compare all five.
 */
package cn.calterix.base.data.model.curtain

data class OutlineLightArgs(
    var Action: Int,
    var Brightness: Int,
    var RunTime: Int,
    var OpenDelayTime: Int,
    var CloseDelayTime: Int,
)
