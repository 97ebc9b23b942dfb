/*
 * One device entry. Its productName is matched as a prefix of the device's productName.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp.attrModelConfig

data class DeviceInfo(
    val deviceName: String,
    val productName: String
)
