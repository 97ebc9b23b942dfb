/*
 * Every field defaults to empty, so an instance can be built without arguments.
 */
package cn.calterix.base.data.model.room

data class RuleGroupVo3(
    // 场景规则ID
    var id: String = "",
    // 场景规则名称
    var name: String = "",
    // 绑定场景
    var scenesSetList: List<ScenesSet3> = emptyList()
)
