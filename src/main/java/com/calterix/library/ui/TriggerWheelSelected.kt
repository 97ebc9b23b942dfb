/*
 * Turns a picked wheel entry into an "==" condition on the shared scene rule, relabels the item,
 * and refreshes the trigger list.
 */
package com.calterix.library.ui

import com.calterix.library.model.DataSpec
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity
import com.zyyoona7.wheel.IWheelEntity
import kotlin.jvm.internal.Ref

// The shared references are read when a wheel entry is picked.
class TriggerWheelSelected(
    private val sceneRule: Ref.ObjectRef<SceneRuleEntity>,
    private val productName: Ref.ObjectRef<String?>,
    private val deviceAttr: Ref.ObjectRef<DeviceAttr?>,
    private val item: ItemData,
    private val activity: SenceDetailActivity
) : (IWheelEntity, Int) -> Unit {

    override fun invoke(it: IWheelEntity, position: Int) {
        // Entries that are not DataSpec leave everything unchanged.
        if (it is DataSpec) {
            sceneRule.element.compareFlag = "=="
            // The value goes in as text, and the name as its display string.
            sceneRule.element.compareValue = it.value.toString()
            sceneRule.element.compareValueStr = it.name
            // One product name picks nickName over name; a null attribute gives an empty subtitle.
            item.subTitle =
                (if (productName.element == "LD-SPLBT08A") deviceAttr.element?.nickName
                else deviceAttr.element?.name) ?: ""
            item.status = "为${it.name}"
            activity.refreshEdit()
            activity.triggerAdater.notifyDataSetChanged()
            activity.onclick += 1
        }


    }
}
