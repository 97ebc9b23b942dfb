/*
 * Applies a value picked in the attribute dialog to a scene action row, then refreshes the scene
 * detail screen. The chosen spec's value, name and data type are written into the item's
 * SceneActionEntity, and the delay is written onto the action. The row's subtitle and status are
 * rebuilt, the list is redrawn, and refreshEdit and sort run.
 */
package com.calterix.library.ui

import com.calterix.library.model.DataSpec
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.zyyoona7.wheel.IWheelEntity

internal class ActionAttrPick(
    private val item: ItemData,
    private val productName: String?,
    private val deviceAttr: DeviceAttr?,
    private val sceneAction: SceneActionEntity,
    private val activity: SenceDetailActivity
) : (IWheelEntity, String) -> Unit {

    override fun invoke(dataSpec: IWheelEntity, delay: String) {
        // Picks that are not DataSpec are ignored.
        if (dataSpec is DataSpec) {
            (item.data as SceneActionEntity).deviceAttrValue = dataSpec.value.toString()
            (item.data as SceneActionEntity).deviceAttrValueStr = dataSpec.name
            (item.data as SceneActionEntity).dataType = dataSpec.dataType
            // One product name uses the attribute's nickName and all others use name. A missing
            // attribute leaves the subtitle empty.
            val translateName = when (productName) {
                "LD-SPLBT08A" -> deviceAttr?.nickName
                else -> deviceAttr?.name
            }
            sceneAction.delayTime = delay
            item.subTitle = translateName ?: ""
            item.status = "为${dataSpec.name}"
            activity.actionAdater.notifyDataSetChanged()
            activity.refreshEdit()
            activity.sort()
            activity.onclick = activity.onclick+1
        }
    }

}
