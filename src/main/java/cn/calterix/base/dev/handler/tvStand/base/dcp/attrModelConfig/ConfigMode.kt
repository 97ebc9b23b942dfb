/*
 * Parsed form of one config asset: its dcpNum and its provider entries.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp.attrModelConfig

data class ConfigMode(
    val dcpNum:String,
    val attrModeItem: List<AttrModeItem>
)
