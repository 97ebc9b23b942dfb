package cn.calterix.base.data.model.room

/**
 * Adds id to PresetParam's fields and holds the Edit rule types; each instance gets its own empty
 * lists.
 */
data class EditPresetParam(
    var name: String = "",  //场景名称
    var id: String = "",
    var deviceAttrKey: String = "",
    var isReuse: String = "N",
    var deviceId: String = "",
    var homeId: String = "",
    val ruleGroupVoList: MutableList<EditRuleGroupVo> = mutableListOf(),
    val sceneSetRuleVoList: MutableList<EditSceneSetRuleVo> = mutableListOf(),
    val timestamp: String = System.currentTimeMillis().toString()
)
