package com.lorrero.app.ui.scene

import cn.calterix.base.data.model.scene.SceneActionResultInfo
import cn.calterix.base.data.model.scene.SceneConditionInfo
import cn.calterix.base.data.model.scene.SceneTriggerRuleInfo

/**
 * The local label replaces getDescription() only for type "1" rules whose compare value has a
 * non-empty label; null names become empty strings.
 */
fun SceneTriggerRuleInfo.getDescLocal(): String {
    val map = SceneManager.getSceneSelection()[this.deviceAttrKey]
    val name = map?.get(this.compareValue)

    return if (
        this.triggerType == "1" &&
        !name.isNullOrEmpty()
    ) {
        "${this.deviceName ?: ""}${this.deviceAttrName ?: ""}是${name}"
    } else {
        this.description
    }
}

fun SceneConditionInfo.getDescLocal(): String {
    val map = SceneManager.getSceneSelection()[this.deviceAttrKey]
    val name = map?.get(this.compareValue)

    return if (
        this.conditionType == "1" &&
        !name.isNullOrEmpty()
    ) {
        "${this.deviceName ?: ""}${this.deviceAttrName ?: ""}是${name}"
    } else {
        this.description
    }
}

/**
 * Actions look up the attribute value instead of a compare value and use "调整为" in place of "是".
 */
fun SceneActionResultInfo.getDescLocal(): String {
    val map = SceneManager.getSceneSelection()[this.deviceAttrKey]
    val name = map?.get(this.deviceAttrValue)

    return if (
        this.actionType == "1" &&
        !name.isNullOrEmpty()
    ) {
        "${this.deviceName ?: ""}${this.deviceAttrName ?: ""}调整为${name}"
    } else {
        this.description
    }
}
