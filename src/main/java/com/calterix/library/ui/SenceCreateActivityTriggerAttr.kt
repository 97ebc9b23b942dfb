/*
 * Turns the attribute data fetched for a trigger's device into the matching picker dialog. It
 * finds the DeviceAttr whose key equals sceneRule.deviceAttrKey. It opens an enum list dialog when
 * that attribute has a non-empty dataSpecsList, and a comparison dialog when its type is double,
 * int or float and dataSpecs is present. Each dialog gets a callback object that writes the choice
 * into sceneRule and item.
 */
package com.calterix.library.ui

import com.calterix.library.etx.getToDelay
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.ui.dialog.BottomSheetDialogs

class SenceCreateActivityTriggerAttr(
    private val sceneRule: SceneRuleEntity,
    private val activity: SenceCreateActivity,
    private val item: ItemData,
) :
    (DeviceInfoAttr?) -> Unit {

    override fun invoke(deviceInfoAttr: DeviceInfoAttr?) {
        // A null response is ignored, so no dialog opens.
        deviceInfoAttr?.also { info ->
            val productName = info.productName
            var addDeviceAttr: DeviceAttr? = null
            // With duplicate keys the last match wins; with no match or a null list, no dialog
            // opens.
            info.deviceAttrList?.forEach {
                if (it.key == sceneRule.deviceAttrKey) {
                    addDeviceAttr = it
                }
            }
            addDeviceAttr?.apply {
                dataSpecsList?.apply {
                    if (isNotEmpty()) {
                        //有枚举类型 直接选了值就OK
                        BottomSheetDialogs.deviceAttrEnum(
                            context = activity,
                            title = item.subTitle,
                            list = this,
                            pos = getToDelay(addDeviceAttr?.value).toInt(),
                            block = SenceCreateActivityTriggerAttrSelect(
                                sceneRule,
                                productName,
                                addDeviceAttr,
                                item,
                                activity
                            ),
                        )
                    }
                }
            }
            // This is checked apart from the enum branch, so a numeric attribute that also has
            // dataSpecsList entries opens both dialogs.
            if (addDeviceAttr != null && (addDeviceAttr?.type == "double" || addDeviceAttr?.type == "int" || addDeviceAttr?.type == "float")) {
                //有maxMin类型
                addDeviceAttr?.dataSpecs?.apply {
                    BottomSheetDialogs.compareDialog(
                        activity,
                        this,
                        addDeviceAttr?.name ?: "",
                        addDeviceAttr?.type ?: "int",
                        SenceCreateActivityTriggerAttrCompare(
                            sceneRule, item,
                            addDeviceAttr, activity,
                        )
                    )
                }
            }
        }
    }

}
