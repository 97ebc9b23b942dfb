package cn.calterix.base.data.model.room

/**
 * Adds id to PresetParam's fields and holds the Vo2 rule types; each instance gets its own empty
 * lists.
 */
data class PresetParam2(
    var name: String = "",  //场景名称
    var id: String = "",
    var deviceAttrKey: String = "",
    var isReuse: String = "N",
    var deviceId: String = "",
    var homeId: String = "",
    val ruleGroupVoList: MutableList<RuleGroupVo2> = mutableListOf(),
    val sceneSetRuleVoList: MutableList<SceneSetRuleVo2> = mutableListOf(),
    val timestamp: String = System.currentTimeMillis().toString()
)
