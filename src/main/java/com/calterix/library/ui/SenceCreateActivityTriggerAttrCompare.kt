/*
 * Callback for the comparison dialog that stores the chosen operator and value in sceneRule, sets
 * item's subtitle, and redraws the trigger list.
 */
package com.calterix.library.ui

import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.Level
import com.calterix.library.model.SceneRuleEntity

class SenceCreateActivityTriggerAttrCompare(
    private val sceneRule: SceneRuleEntity,
    private val item: ItemData,
    private val deviceAttr: DeviceAttr?,
    private val activity: SenceCreateActivity,
) : (Level, String) -> Unit {
    override fun invoke(level: Level, value: String) {
        sceneRule.compareFlag = level.first
        sceneRule.compareValue = value
        sceneRule.compareValueStr = value
        // Name, level.second and value are joined with no separators; for example "Temp", ">" and
        // "30" give "Temp>30".
        item.subTitle = (deviceAttr?.name ?: "") + level.second + value
        activity.triggerAdater.notifyDataSetChanged()
    }
}
