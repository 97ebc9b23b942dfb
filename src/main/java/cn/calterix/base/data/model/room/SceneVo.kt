/*
 * Declares one mutable data holder whose fields are mostly strings, plus one integer and two typed
 * nested lists.
 */
package cn.calterix.base.data.model.room

/**
 * Every property has a default, so an instance can be built with no arguments: text fields start
 * empty, isReuse starts as "N", sndControl as 0, and both typed lists as empty lists. As a data
 * class, its equality, hashing, copy and toString use every property, and because each is a var,
 * changing one alters its hash code.
 */
data class SceneVo(
    var createBy: String = "",
    var createTime: String = "",
    var cron: String = "",
    var cycleTime: String = "",
    var deviceAttrKey: String = "",
    var deviceId: String = "",
    var enterpriseId: String = "",
    var eventName: String = "",
    var exeClient: String = "",
    var gatewayId: String = "",
    var homeId: String = "",
    var homeName: String = "",
    var icon: String = "",
    var id: String = "",
    var isDisable: String = "",
    var isReuse: String = "N",
    var isDisableName: String = "",
    var linkageType: String = "",
    var linkageTypeStr: String = "",
    var name: String = "",
    var remark: String = "",
    var ruleGroupId: String = "",
    var ruleGroupVoList: List<RuleGroupVoII> = listOf(),
    var ruleGroups: String = "",
    var ruleManageList: String = "",
    var sceneRules: String = "",
    var sceneSetRuleVoList: List<SceneSetRuleVoII> = listOf(),
    var sceneType: String = "",
    var sceneVoList: String = "",
    var scenesSetVoList: String = "",
    var sndControl: Int = 0,
    var sortNum: String = "",
    var sysSceneId: String = "",
    var triggerTime: String = "",
    var triggerType: String = "",
    var typeStr: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userDevice: String = "",
    var userId: String = "",
    var userName: String = ""
)
