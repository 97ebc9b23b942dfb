/*
 * Callback for the enum list dialog that records the picked DataSpec as an equality condition on
 * sceneRule, updates item's subtitle and status, and redraws the trigger list.
 */
package com.calterix.library.ui

import com.calterix.library.model.DataSpec
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity
import com.zyyoona7.wheel.IWheelEntity

class SenceCreateActivityTriggerAttrSelect(
    private val sceneRule: SceneRuleEntity,
    private val productName: String?,
    private val deviceAttr: DeviceAttr?,
    private val item: ItemData,
    private val activity: SenceCreateActivity
) :
    (IWheelEntity, Int) -> Unit {
    override fun invoke(entity: IWheelEntity, index: Int) {
        // Entities of any other type are ignored, leaving the rule untouched.
        if (entity is DataSpec) {
            sceneRule.compareFlag = "=="
            sceneRule.compareValue = entity.value.toString()
            // compareValue keeps the spec's value, while compareValueStr keeps its display name.
            sceneRule.compareValueStr = entity.name
            item.subTitle =
                if (productName == "LD-SPLBT08A") deviceAttr?.nickName ?: ""
                else
                    deviceAttr?.name ?: ""
            item.status = "为" + entity.name
            activity.triggerAdater.notifyDataSetChanged()
        }
    }
}
