/*
 * Holds one record whose fields all default to empty strings, zero or an empty list, so it can be
 * built from any subset of them; only sceneId is nullable and defaults to null.
 */
package cn.calterix.base.data.model.room

/**
 * Being a data class, equality and copy() cover every property, including the nested contacts
 * list.
 */
data class UrgentContDetailBean(
    val createBy: String = "",
    val createTime: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val enterpriseId: String = "",
    val homeId: String = "",
    val homeName: String = "",
    val id: String = "",
    val isDisable: String = "",
    val keyType: Int = 0,
    val keyTypeName: String = "",
    val sortNum: String = "",
    val updateBy: String = "",
    val updateTime: String = "",
    val urgentContactsCount: Int = 0,
    val urgentContactsVoList: List<UrgentContactsVo> = listOf(),
    val userId: String = "",
    val userIndex: Int = 0,
    val userNickName: String = "",
    val userTotal: Int = 0,
    val userType: Int = 0,
    val userTypeName: String = "",
    val sceneId: String?=null,
)
