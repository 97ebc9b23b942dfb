/*
 * Scene request built by assignment: nullable home, name and remark are set later, and callers
 * fill its fixed, initially empty lists with LinkedDevice entries or RuleGroupVo groups.
 */
package cn.calterix.base.data.model.request

class CreateScene {
    var homeId: String? = null
    var name: String? = null
    var remark: String? = null
    val sceneSetRuleVoList: MutableList<LinkedDevice> = ArrayList()
    val ruleGroupVoList: MutableList<RuleGroupVo> = ArrayList()

    class LinkedDevice(var id: String, var deviceId: String? = null)

    class RuleGroupVo(
        var ruleVoList: MutableList<LinkedDevice>? = ArrayList(),
        var scenesSetList: MutableList<LinkedDevice>? = ArrayList()
    )
}
