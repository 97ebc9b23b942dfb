package cn.calterix.base.data.model.room

/**
 * 紧急联系人参数
 */
data class UcParam(
    val deviceId: String,
    val homeId: String,
    val incidentId: String,
    val name: String,
    val mobile: String,
    val userId: String
)
