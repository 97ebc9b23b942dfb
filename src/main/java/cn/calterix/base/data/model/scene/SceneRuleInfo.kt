/*
 * Pairs one rule id with its list of conditions and its list of action results.
 */
package cn.calterix.base.data.model.scene

class SceneRuleInfo {
    var id = ""

    var ruleVoList: MutableList<SceneConditionInfo>? = null

    var scenesSetList: MutableList<SceneActionResultInfo>? = null
}
