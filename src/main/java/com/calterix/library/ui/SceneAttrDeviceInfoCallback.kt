/*
 * Takes a device's attribute info and opens the attribute detail bottom sheet for the scene
 * action's attribute. It wraps the product name and the matched attribute in fresh references,
 * then hands them with the action reference to SceneAttrDelayCallback, which applies the user's
 * pick. Nothing opens if the info is null, no attribute key matches, or the match has no data
 * specs.
 */
package com.calterix.library.ui

import com.calterix.library.etx.toDelay
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.ui.dialog.BottomSheetDialogs

import kotlin.jvm.internal.Ref

class SceneAttrDeviceInfoCallback constructor(
    private val sceneAction: Ref.ObjectRef<SceneActionEntity>,
    private val activity: SenceCreateActivity,
    private val item: ItemData,
    private val deviceName: String
) : (DeviceInfoAttr?) -> Unit {

    override fun invoke(it: DeviceInfoAttr?) {
        it?.let {
            val dataRef = this.sceneAction
            val productName: Ref.ObjectRef<String> =
                Ref.ObjectRef()
            productName.element = it.productName
            val deviceAttr: Ref.ObjectRef<DeviceAttr> =
                Ref.ObjectRef()
            // Every attribute is checked, so if keys repeat the last match wins.
            it.deviceAttrList?.forEach { e ->
                if (e.key == dataRef.element.deviceAttrKey) {
                    deviceAttr.element = e
                }
            }

            deviceAttr.element?.let { e ->
                val enums = e.dataSpecsList
                if (!enums.isNullOrEmpty() && enums.size > 0) {
                    // The first spec's defaultValue is passed to the dialog as its maximum value.
                    val maxValue = enums[0].defaultValue
                    BottomSheetDialogs.dialogAttrDetail(
                        activity,
                        this.item.subTitle,
                        deviceName,
                        this.activity.room?.name ?: "",
                        this.item.subTitle,
                        enums,
                        dataRef.element.deviceAttrValueStr ?: "",
                        maxValue,
                        sceneAction.element.delayTime.toDelay,
                        SceneAttrDelayCallback(this.sceneAction, productName, deviceAttr, this.item, this.activity)
                    )
                }
            }

        }
    }
}
