/*
 * Read-only holder for a rule group, carrying its rules and scene settings along with creator and
 * update fields.
 */
package cn.calterix.base.data.model.airControl

/**
 * Being a data class, equality compares every field, including both lists element by element.
 */
data class RuleGroupVo(
    val createBy: String,
    val createTime: String,
    val desc: Any,
    val enterpriseId: String,
    val id: String,
    val isDisable: String,
    val name: String,
    val ruleVoList: List<RuleVo>,
    val scenesSetList: List<ScenesSet>,
    val sortNum: Any,
    val updateBy: String,
    val updateTime: String
)
