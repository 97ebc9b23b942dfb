/*
 * Holds one urgent contact record as an immutable value made only of text fields for the contact,
 * device, home, enterprise, incident and user, plus audit fields.
 */
package cn.calterix.base.data.model.room

/**
 * Every property is a String that defaults to empty, so an instance can be built with no
 * arguments, and being a data class gives it value equality and copy.
 */
data class UrgentContactsVo(
    val createBy: String="",
    val createTime: String="",
    val deviceId: String="",
    val deviceName: String="",
    val enterpriseId: String="",
    val homeId: String="",
    val homeName: String="",
    val id: String="",
    val incidentId: String="",
    val isDisable: String="",
    val mobile: String="",
    val name: String="",
    val sortNum: String="",
    val updateBy: String="",
    val updateTime: String="",
    val urgentContactsVoList: String="",
    val userId: String="",
    val userName: String=""
)
