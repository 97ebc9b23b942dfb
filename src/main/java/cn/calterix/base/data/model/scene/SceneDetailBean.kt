/*
 * Holds the details of one scene as a data class in which every property has a default, so callers
 * can build one by naming only the fields they have. Every property is an empty string by default,
 * except the two lists, which start empty, and sndControl, which starts at 0.
 */
package cn.calterix.base.data.model.scene

/**
 * The list properties are val but MutableList, so the reference is fixed while the contents can
 * still change. copy() shares those same list instances.
 */
data class SceneDetailBean(
    val createBy: String = "",
    val createTime: String = "",
    val cron: String = "",
    val cycleTime: String = "",
    val deviceAttrKey: String = "",
    val deviceId: String = "",
    val enterpriseId: String = "",
    val eventName: String = "",
    val exeClient: String = "",
    val gatewayId: String = "",
    val homeId: String = "",
    val homeName: String = "",
    val icon: String = "",
    val id: String = "",
    val isDisable: String = "",
    val isDisableName: String = "",
    val linkageType: String = "",
    val linkageTypeStr: String = "",
    val name: String = "",
    val remark: String = "",
    val ruleGroupId: String = "",
    val ruleGroupVoList: MutableList<RuleGroupVo> = mutableListOf(),
    val ruleGroups: String = "",
    val ruleManageList: String = "",
    val sceneRules: String = "",
    val sceneSetRuleVoList: MutableList<SceneSetRuleVo> = mutableListOf(),
    val sceneType: String = "",
    val sceneVoList: String = "",
    val scenesSetVoList: String = "",
    val sndControl: Int = 0,
    val sortNum: String = "",
    val sysSceneId: String = "",
    val triggerTime: String = "",
    val triggerType: String = "",
    val typeStr: String = "",
    val updateBy: String = "",
    val updateTime: String = "",
    val userDevice: String = "",
    val userId: String = "",
    val userName: String = ""
)
