/*
 * Holds a preset's device and home ids, a reuse flag defaulting to "N", and its rule lists.
 */
package cn.calterix.base.data.model.room

/**
 * Defaults are evaluated on each construction, so every instance gets its own empty lists and its
 * creation time in epoch milliseconds.
 */
data class PresetParam(
    var name: String = "",  //场景名称
    var deviceAttrKey: String = "",
    var isReuse: String = "N",
    var deviceId: String = "",
    var homeId: String = "",
    val ruleGroupVoList: MutableList<RuleGroupVo> = mutableListOf(),
    val sceneSetRuleVoList: MutableList<SceneSetRuleVo> = mutableListOf(),
    val timestamp: String = System.currentTimeMillis().toString()
)
