/*
 * Holds one scene action record, such as a device, service, attribute and delay, as read-only
 * properties, with no behavior beyond what a Kotlin data class generates.
 */
package cn.calterix.base.data.model.airControl

/**
 * Equality, hashCode, toString and copy cover every constructor property, so two records match
 * only if all fields match. No property is nullable, so even the Any-typed ones reject null.
 * Values such as delayTime and isDisable are kept as text rather than numbers or booleans.
 */
data class ScenesSet(
    val actionSceneIds: Any,
    val actionSceneName: Any,
    val actionType: String,
    val actionTypeStr: String,
    val createBy: String,
    val createTime: String,
    val dataType: Any,
    val delayTime: String,
    val desc: Any,
    val deviceAttrId: String,
    val deviceAttrKey: Any,
    val deviceAttrName: Any,
    val deviceAttrValue: Any,
    val deviceAttrValueStr: Any,
    val deviceId: String,
    val deviceList: Any,
    val deviceName: String,
    val deviceServiceId: String,
    val deviceServiceName: String,
    val enterpriseId: String,
    val homeId: String,
    val id: String,
    val isDisable: String,
    val msgType: Any,
    val ntfCode: Any,
    val ntfCodeName: Any,
    val productId: String,
    val productServiceId: String,
    val productServiceName: String,
    val roomId: String,
    val ruleGroupId: String,
    val sceneId: String,
    val serviceIdentifier: String,
    val serviceIdentifierName: Any,
    val sortNum: Any,
    val updateBy: Any,
    val updateTime: String,
    val userId: String
)
