/*
 * Holds one service record as an immutable value with every field defaulted, so it can be built
 * with no arguments; the Any-typed fields default to a bare Object.
 */
package cn.calterix.base.data.model.room

/**
 * serviceParamList defaults to an empty list, so callers can iterate it without a null check.
 */
data class Data(
    val createBy: String = "",
    val createTime: String = "",
    val deviceId: String = "",
    val deviceName: Any = Any(),
    val enterpriseId: Any = Any(),
    val homeId: String = "",
    val id: String = "",
    val identifier: String = "",
    val isDisable: String = "",
    val params: Any = Any(),
    val productServiceConfigId: Any = Any(),
    val productServiceId: String = "",
    val serviceName: String = "",
    val serviceParamList: List<Sp> = listOf(),
    val sortNum: Any = Any(),
    val updateBy: String = "",
    val updateTime: String = "",
    val userId: String = ""
)
