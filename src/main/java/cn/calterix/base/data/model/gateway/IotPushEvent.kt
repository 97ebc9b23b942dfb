package cn.calterix.base.data.model.gateway

/**
 * All eight strings take part in equals() and hashCode().
 */
data class IotPushEvent(
    val content: String,
    val deviceId: String,
    val deviceName: String,
    val identifier: String,
    val name: String,
    val productKey: String,
    val customAppParam: String,
    val operatorName: String? = null
)
