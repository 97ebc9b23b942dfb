/*
 * Holds one scene rule's settings as an immutable value with no logic of its own: trigger,
 * comparison, schedule, device and audit fields, several paired with a ...Str display field.
 */
package cn.calterix.base.data.model.airControl

/**
 * Being a data class, equality, hashCode and copy cover every constructor property. No property is
 * nullable, so each needs a value, and the Any-typed ones need a cast or type check before use.
 */
data class SceneSetRuleVo(
    val alarmType: Any,
    val compareFlag: String,
    val compareFlagStr: String,
    val compareValue: Any,
    val compareValueStr: Any,
    val conditionType: Any,
    val conditionTypeStr: Any,
    val createBy: String,
    val createTime: String,
    val cron: String,
    val cycleTime: String,
    val cycleTimeStr: String,
    val dataType: Any,
    val desc: Any,
    val deviceAttrKey: Any,
    val deviceAttrName: Any,
    val deviceId: String,
    val deviceKey: Any,
    val deviceList: Any,
    val deviceName: Any,
    val deviceSerial: Any,
    val enterpriseId: String,
    val eventCode: Any,
    val eventCodeName: Any,
    val eventName: Any,
    val eventNameStr: Any,
    val groupId: String,
    val id: String,
    val identifiterName: Any,
    val isDisable: String,
    val mergeFalsg: Any,
    val productId: String,
    val productKey: Any,
    val sortNum: Any,
    val timeEnd: Any,
    val timeStart: Any,
    val triggerDay: Any,
    val triggerTime: String,
    val triggerType: String,
    val triggerTypeStr: String,
    val updateBy: String,
    val updateTime: String
)
