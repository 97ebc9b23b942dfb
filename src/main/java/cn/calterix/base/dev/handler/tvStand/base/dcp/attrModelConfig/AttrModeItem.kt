/*
 * Pairs the class name of an attribute provider with the devices it serves.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp.attrModelConfig

data class AttrModeItem(
    val attrProviderName: String,
    val deviceInfoList: List<DeviceInfo>
)
