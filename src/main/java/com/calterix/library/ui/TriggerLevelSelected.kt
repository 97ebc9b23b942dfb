/*
 * Writes a picked level and value into the shared scene rule, then rebuilds the item subtitle and
 * refreshes the trigger list.
 */
package com.calterix.library.ui

import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.Level
import com.calterix.library.model.SceneRuleEntity
import kotlin.jvm.internal.Ref

// The shared references are read when a level is picked.
class TriggerLevelSelected(
    private val sceneRule: Ref.ObjectRef<SceneRuleEntity>,
    private val item: ItemData,
    private val deviceAttr: Ref.ObjectRef<DeviceAttr?>,
    private val activity: SenceDetailActivity
) : (Level, String) -> Unit {

    override fun invoke(level: Level, value: String) {
        // level.first becomes the flag, and value fills both compare fields.
        sceneRule.element.compareFlag = level.first
        sceneRule.element.compareValue = value
        sceneRule.element.compareValueStr = value
        // Attribute name, level.second and value are joined: Temp, ">", 30 give "Temp>30"; a null
        // attribute drops the name.
        item.subTitle = "${deviceAttr.element?.name ?: ""}${level.second}${value}"
        activity.refreshEdit()
        activity.triggerAdater.notifyDataSetChanged()
        activity.onclick += 1
    }
}
