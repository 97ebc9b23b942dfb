/*
 * Holds seven mutable Int settings; data-class equality compares all seven values.
 */
package cn.calterix.base.data.model.curtain

data class AtmoLightArgs(
    var ColorOption: Int,
    var WorkMode: Int,
    var Action: Int,
    var Brightness: Int,
    var RunTime: Int,
    var OpenDelayTime: Int,
    var CloseDelayTime: Int,
)
