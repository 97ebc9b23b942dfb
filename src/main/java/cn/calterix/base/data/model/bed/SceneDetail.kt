/*
 * Pairs one rule group's rules with its actions, nested in SceneData through ruleGroupVoList.
 */
package cn.calterix.base.data.model.bed

data class SceneDetail(
    val enterpriseId: String,
    val id: String,
    val isDisable: String,
    val name: String,
    val ruleVoList: List<SceneRuleEntity>,
    val scenesSetList: List<SceneActionEntity>
)
