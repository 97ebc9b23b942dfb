/*
 * Handles a pick from the attribute wheel dialog. It writes the chosen spec's value, label and
 * data type, plus the delay, into the shared scene action. It then updates the list row's subtitle
 * and status and asks the activity to re-sort. The action and attribute references come from
 * SceneAttrDeviceInfoCallback, so anyone holding the same references sees these edits.
 */
package com.calterix.library.ui

import com.calterix.library.model.DataSpec
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.zyyoona7.wheel.IWheelEntity

import kotlin.jvm.internal.Ref

class SceneAttrDelayCallback constructor(
    private val sceneAction: Ref.ObjectRef<SceneActionEntity>,
    private val productName: Ref.ObjectRef<String>,
    private val deviceAttr: Ref.ObjectRef<DeviceAttr>,
    private val item: ItemData,
    private val activity: SenceCreateActivity
) : (IWheelEntity, String) -> Unit {

    override fun invoke(dataSpec: IWheelEntity, delayTime: String) {
        (dataSpec as? DataSpec)?.let {

            sceneAction.element.deviceAttrValue =
                it.value.toString()
            sceneAction.element.deviceAttrValueStr =
                it.name
            sceneAction.element.dataType =
                it.dataType
            // For one specific product name the attribute's nickName is shown; otherwise its name
            // is shown. If there is no matched attribute, the subtitle becomes empty.
            val toastDescription =
                if (productName.element == "LD-SPLBT08A") {
                    this.deviceAttr.element?.nickName
                } else {
                    this.deviceAttr.element?.name
                }
            sceneAction.element.delayTime =
                delayTime

            //事件刷新一行数据
            this.item.subTitle =
                (toastDescription ?: "")
            this.item.status =
                ("为" + it.name)
            this.activity.sort()
        }
    }
}
