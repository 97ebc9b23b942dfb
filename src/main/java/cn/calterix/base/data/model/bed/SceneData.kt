/*
 * Holds one scene record, with its flags kept as strings and its rule groups nested as SceneDetail
 * entries.
 */
package cn.calterix.base.data.model.bed

/**
 * Only name may be null, so every other field must be supplied at construction.
 */
data class SceneData(
        val applyType: String,
        val commonlyScene: String,
        val enterpriseId: String,
        val exeClient: String,
        val gatewayId: String,
        val homeId: String,
        val id: String,
        val isAuto: String,
        val isDisable: String,
        val isReuse: String,
        val isShow: String,
        val linkageType: String,
        val name: String?,
        val remark: String,
        val roomId: String,
        val ruleGroupId: String,
        val ruleGroupVoList: List<SceneDetail>,
        val sceneSetRuleVoList: List<SceneRuleEntity>,
        val sceneType: String,
        val sndControl: Int,
        val sysSceneId: String,
        val userId: String
)
