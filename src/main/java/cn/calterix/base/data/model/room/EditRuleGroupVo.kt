/*
 * Pairs a rule name with a mutable list of EditScenesSet, empty by default.
 */
package cn.calterix.base.data.model.room

data class EditRuleGroupVo(
    // 场景规则名称
    var name: String,
    // 绑定场景
    val scenesSetList: MutableList<EditScenesSet> = arrayListOf()
)
