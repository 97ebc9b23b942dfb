package cn.calterix.base.data.model

/**
 *
 * 设备日志
 */
data class DeviceLogBean(
    val changeTime: String,
    val deviceAttrKey: String,
    val dataType: String,
    val attrValue: String,
    val deviceName: String,
    val ts: String,
    val attrName: String,
    val productKey: String
)
