/*
 * Describes a rule group, listing its rule entries as plain strings and its ScenesSet items, all
 * as immutable values.
 */
package cn.calterix.base.data.model.scene

/**
 * Because every parameter has an empty default, Kotlin also generates a no-argument constructor.
 */
data class RuleGroupVo(
    val createBy: String = "",
    val createTime: String = "",
    val desc: String = "",
    val enterpriseId: String = "",
    val id: String = "",
    val isDisable: String = "",
    val name: String = "",
    val ruleVoList: List<String> = ArrayList(),
    val scenesSetList: List<ScenesSet> = ArrayList(),
    val sortNum: String = "",
    val updateBy: String = "",
    val updateTime: String = ""
)
