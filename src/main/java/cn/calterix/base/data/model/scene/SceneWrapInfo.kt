/*
 * Holds one scene as a list node with its flags, triggers, rule groups and action results. Helpers
 * read the Y/N and 1/0 flag fields as booleans and flip them.
 */
package cn.calterix.base.data.model.scene

import cn.calterix.base.data.model.WebFile
import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

class SceneWrapInfo : BaseNode(), Serializable {
    /**
     * 场景Id
     */
    var id = ""

    /**
     * 场景名称
     */
    var name: String? = null

    /**
     * 简介/备注
     */
    var remark: String? = null

    /**
     * 是否禁用：N正常，Y禁用
     */
    var isDisable: String? = null

    /**
     * 家id
     */
    var homeId: String? = null

    /**
     * 是否重复：N不重复，Y重复
     */
    var isReuse: String? = null

    /**
     * 是否支持声音控制，1-支持，0-不支持,默认不支持。
     */
    var sndControl: Int? = 0
    fun isEnable(): Boolean {
        // Only "N" enables; null or any other value reads as not enabled.
        return isDisable == "N"
    }

    var sceneSetRuleVoList: MutableList<SceneTriggerRuleInfo>? = null
    var ruleGroupVoList: MutableList<SceneRuleInfo>? = null
    var incidentUserId : String? =null
    var incidentName : String? =null
    /**
     * 场景的执行结果，即场景执行后最终要达到的效果
     */
    var scenesSetVoList: List<SceneActionResultInfo>? = null

    fun updateDisable() {
        // Any value but "N", including null, becomes "N", so toggling from null enables the scene.
        isDisable = if (isDisable == "N") "Y" else "N"
    }

    fun updateSnd() {
        // Null or any value other than 1 becomes 1.
        sndControl = if (sndControl == 1) 0 else 1
    }

    val isSndAble: Boolean get() {
        return sndControl == 1
    }

    fun setIsReuse(reuse: Boolean) {
        isReuse = if (reuse) "Y" else "N"
    }

    fun getIsReuse(): Boolean {
        return isReuse == "Y"
    }

    var files: MutableList<WebFile>? = null
        get() = field ?: ArrayList()

    /**
     * Always null, so the node has no children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = null

}
