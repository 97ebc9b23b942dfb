/*
 * Holds one scene rule as an immutable record in which every field is a String. Several fields,
 * such as conditionType and triggerType, sit beside a same-named field ending in Str.
 * Numeric-looking values such as sortNum, compareValue and the time fields are also text, so any
 * parsing or comparison is left to whatever reads the record.
 */
package cn.calterix.base.data.model.scene

/**
 * Each parameter defaults to an empty string, so a caller can build an instance from any subset of
 * fields. As a data class, equals, hashCode and copy cover all the listed fields.
 */
data class SceneSetRuleVo(
    val alarmType: String = "",
    val compareFlag: String = "",
    val compareFlagStr: String = "",
    val compareValue: String = "",
    val conditionType: String = "",
    val conditionTypeStr: String = "",
    val createBy: String = "",
    val createTime: String = "",
    val cron: String = "",
    val cycleTime: String = "",
    val cycleTimeStr: String = "",
    val dataType: String = "",
    val deviceAttrKey: String = "",
    val deviceAttrName: String = "",
    val deviceId: String = "",
    val deviceKey: String = "",
    val deviceName: String = "",
    val deviceSerial: String = "",
    val enterpriseId: String = "",
    val eventCode: String = "",
    val eventCodeName: String = "",
    val eventName: String = "",
    val eventNameStr: String = "",
    val groupId: String = "",
    val id: String = "",
    val identifiterName: String = "",
    val isDisable: String = "",
    val mergeFalsg: String = "",
    val productId: String = "",
    val sortNum: String = "",
    val timeEnd: String = "",
    val timeStart: String = "",
    val triggerDay: String = "",
    val triggerTime: String = "",
    val triggerType: String = "",
    val triggerTypeStr: String = "",
    val updateBy: String = "",
    val updateTime: String = ""
)
