/*
 * Pairs a rule name with a mutable ScenesSet list, empty by default.
 */
package cn.calterix.base.data.model.room

data class RuleGroupVo(
    // 场景规则名称
    var name: String,
    // 绑定场景
    val scenesSetList: MutableList<ScenesSet> = arrayListOf()
)
