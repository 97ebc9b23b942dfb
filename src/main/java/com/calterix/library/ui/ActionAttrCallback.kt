/*
 * Handles a fetched device attribute description for one scene action by opening a bottom-sheet
 * picker for that action's attribute. A null description does nothing. Otherwise the attribute
 * whose key matches deviceAttrKey is looked up. Its data specs, the action's current value text
 * and its delay go to BottomSheetDialogs.dialogAttrDetail. The user's pick is handled by an
 * ActionAttrPick built from the same item, action and activity.
 */
package com.calterix.library.ui

import com.calterix.library.etx.getToDelay
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.ui.dialog.BottomSheetDialogs

internal class ActionAttrCallback(private val sceneAction: SceneActionEntity, private val activity: SenceDetailActivity,
                                 private val deviceName: String, private val item: ItemData) : (DeviceInfoAttr?) -> Unit {

    override fun invoke(deviceInfoAttr: DeviceInfoAttr?) {
        if (deviceInfoAttr != null) {
            val productName=deviceInfoAttr.productName
            // The last attribute matching the action's key wins
            val deviceAttr = deviceInfoAttr.deviceAttrList?.filter {
                it.key == sceneAction.deviceAttrKey
            }?.lastOrNull()
            deviceAttr?.run {
                dataSpecsList?.run {
                    // A missing attribute, or a missing or empty spec list, opens no dialog. The
                    // first spec supplies the dialog's default value.
                    if (size > 0) {
                        val defaultValue = this[0].defaultValue
                        BottomSheetDialogs.dialogAttrDetail(
                            activity,
                            deviceAttr.name,
                            deviceName,
                            activity.roomName ?: "",
                            deviceAttr.name,
                            this,
                            sceneAction.deviceAttrValueStr ?: "",
                            defaultValue,
                            sceneAction.delayTime.getToDelay(),
                            ActionAttrPick(item, productName,deviceAttr, sceneAction, activity)
                        )
                    }
                }
            }

        }
    }
}
