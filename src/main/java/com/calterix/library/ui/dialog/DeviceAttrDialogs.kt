/*
 * Builds the pickers for a scene step on one device. Each function opens the shared attribute
 * bottom sheet from BottomSheetDialogs. Picking an entry opens a second dialog chosen by the
 * entry's dataType. dialogAction turns the result into a SceneActionEntity for an attribute value
 * or a service call. dialogTrigger turns it into a SceneRuleEntity for an event, an enum match or
 * a numeric comparison. The entity is created before the second dialog opens and filled in by that
 * dialog's callback; the first sheet is then closed and the entity is passed to the caller's block
 * inside an ItemData.
 */
package com.calterix.library.ui.dialog

import androidx.fragment.app.FragmentActivity
import cn.calterix.base.utils.SnackbarExtUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.toDelay
import com.calterix.library.model.DataSpec
import com.calterix.library.model.DeviceAttr
import com.calterix.library.model.EventData
import com.calterix.library.model.ItemData
import com.calterix.library.model.Level
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.SceneRuleEntity
import com.calterix.library.model.ServiceData
import com.zyyoona7.wheel.IWheelEntity

/**
 * Holds no state; each call keeps its data in its parameters and the lambdas that capture them.
 */
object DeviceAttrDialogs {

    /**
     * Gathers one scene action. The caller's block gets the ItemData plus a message: empty for
     * attribute values, the service dialog's msg for services. A picked item whose dataType is
     * neither 6 nor 8 does nothing.
     */
    fun dialogAction(
        context: FragmentActivity,
        devId: String,
        deviceName: String,
        roomName: String,
        list: List<ItemData>,
        productName: String = "",
        block: (itemData: ItemData, content: String) -> Unit
    ) {
        // The callback receives the picked item and the sheet itself, so the inner callbacks can
        // close the sheet once the second choice is made.
        BottomSheetDialogs.deviceAttrsDialog(
            context, list, "设置执行动作", deviceName, roomName,
            block = { itemData: ItemData, dialog: MaterialDialog ->
                when (itemData.dataType) {
                    6 -> {
                        // The cast depends on every item tagged 6 carrying a DeviceAttr; any other
                        // payload throws ClassCastException here.
                        val deviceAttr = itemData.data as DeviceAttr
                        // Uses nickName only when productName equals "LD-SPLBT08A", and name
                        // otherwise. The result serves as the dialog title, the label and the
                        // stored attribute name.
                        val deviceAttrName =
                            if (productName == "LD-SPLBT08A") deviceAttr.nickName else deviceAttr.name
                        // Only the value callback captures this entity, so if the user leaves the
                        // inner dialog without choosing, nothing reaches block.
                        val sceneAction = SceneActionEntity().apply {
                            id = deviceAttr.id
                            actionType = "1"
                            this.deviceId = devId
                            this.deviceName = deviceName
                            this.deviceAttrName = deviceAttrName
                            this.deviceAttrKey = deviceAttr.key
                        }
                        // A null spec list does nothing and shows no message; only an empty list
                        // shows the tip.
                        deviceAttr.dataSpecsList?.let {
                            if (it.size > 0) {
                                BottomSheetDialogs.dialogAttrDetail(
                                    context,
                                    deviceAttrName,
                                    deviceName,
                                    roomName,
                                    deviceAttrName,
                                    it,
                                    block = { data: IWheelEntity, delayTime: String ->
                                        if (data is DataSpec) {
                                            // All fields come from the chosen DataSpec and the
                                            // inner dialog's delay; a choice that isn't a DataSpec
                                            // is ignored.
                                            sceneAction.deviceAttrValue = data.value.toString()
                                            sceneAction.deviceAttrValueStr = data.name
                                            sceneAction.dataType = data.dataType
                                            sceneAction.delayTime = delayTime
                                            // The isShowing check keeps dismiss from running on a
                                            // sheet that is already closed.
                                            if (dialog.isShowing) {
                                                dialog.dismiss()
                                            }
                                            // Example: choosing a spec named "On" sends an
                                            // ItemData with the attribute name as its title,
                                            // subtitle "为On" and payload tag 6, and the message is
                                            // "".
                                            block(
                                                ItemData(
                                                    deviceName,
                                                    deviceAttrName,
                                                    6,
                                                    sceneAction,
                                                    "为${data.name}"
                                                )
                                            , "")
                                        }
                                    })
                            } else {
                                SnackbarExtUtils.showTipView("没有可用的属性")
                            }
                        }
                    }
                    8 -> {
                        // Same cast rule as above: items tagged 8 must hold a ServiceData.
                        val service = itemData.data as ServiceData
                        val sceneAction = SceneActionEntity().apply {
                            actionType = "3"
                            id = service.id
                            this.deviceId = devId
                            serviceIdentifier = service.identifier
                            serviceName = service.serviceName
                            this.deviceName = deviceName
                        }
                        // Only the identifier "remoteCodeCtrl" uses dialogService2; every other
                        // service uses dialogService. Both callbacks do the same work afterwards.
                        if (service.identifier == "remoteCodeCtrl") {
                            BottomSheetDialogs.dialogService2(
                                context,
                                service.inputParams,
                                service.serviceName,
                                deviceName,
                                roomName, devId = devId,
                                block = { msg: String, delayTime: Float ->
                                    if (dialog.isShowing) {
                                        dialog.dismiss()
                                    }
                                    sceneAction.delayTime = delayTime.toString()
                                    block(
                                        ItemData(
                                            deviceName,
                                            service.serviceName,
                                            8,
                                            sceneAction
                                        ), msg
                                    )
                                })
                        } else {
                            BottomSheetDialogs.dialogService(
                                context,
                                service.inputParams,
                                service.serviceName,
                                deviceName,
                                roomName, devId = devId,
                                block = { msg: String, delayTime: Float ->
                                    if (dialog.isShowing) {
                                        dialog.dismiss()
                                    }
                                    sceneAction.delayTime = delayTime.toString()
                                    block(
                                        ItemData(
                                            deviceName,
                                            service.serviceName,
                                            8,
                                            sceneAction
                                        ), msg
                                    )
                                })
                        }

                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Gathers one trigger or condition rule. If sceneRule is "trigger", triggerType is set; if it
     * is "condition", conditionType is set; any other value sets neither. Attribute results are
     * tagged 4 for "condition" and 1 otherwise.
     */
    fun dialogTrigger(
        context: FragmentActivity,
        devId: String,
        deviceName: String,
        roomName: String,
        sceneRule: String, //触发条件:trigger,执行条件：condition
        list: List<ItemData>, //设备的功能
        productName: String = "",
        block: (itemData: ItemData) -> Unit
    ) {
        BottomSheetDialogs.deviceAttrsDialog(
            context, list, "设置设备条件", deviceName, roomName,
            block = { itemData: ItemData, dialog: MaterialDialog ->
                when (itemData.dataType) {
                    3 -> {
                        // Events need no second dialog. The rule is sent at once with triggerType
                        // "3", whatever sceneRule is.
                        val deviceEvent = itemData.data as EventData
                        val sceneRuleEntity = SceneRuleEntity().apply {
                            this.triggerType = "3"
                            eventName = deviceEvent.identifier
                            this.deviceId = devId
                        }
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        block(ItemData(deviceName, deviceEvent.name, 3, sceneRuleEntity))
                    }
                    1, 4 -> {
                        val deviceAttr = itemData.data as DeviceAttr
                        val deviceAttrName =
                            if (productName == "LD-SPLBT08A") deviceAttr.nickName else deviceAttr.name
                        val sceneRuleEntity = SceneRuleEntity().apply {
                            if (sceneRule == "trigger") {
                                triggerType = "1"
                            }
                            if (sceneRule == "condition") {
                                this.conditionType = "1"
                            }
                            deviceAttrKey = deviceAttr.key
                            this.deviceAttrName = deviceAttrName
                            dataType = deviceAttr.dataType
                            // The device id comes from the attribute, not from the devId parameter
                            // that the other branches use.
                            this.deviceId = deviceAttr.deviceId
                        }
                        // The enum picker here and the numeric comparison below are checked
                        // separately. An attribute with a non-empty dataSpecsList and a numeric
                        // type reaches both calls.
                        deviceAttr.dataSpecsList?.let {
                            if (it.size > 0) {
                                BottomSheetDialogs.deviceAttrEnum(
                                    context,
                                    deviceAttrName,
                                    it,
                                    deviceAttr.value.toDelay.toInt(),
                                    block = { data: IWheelEntity, currentIndex: Int ->
                                        if (data is DataSpec) {
                                            // An enum choice always compares with "==", using the
                                            // chosen DataSpec's value and name.
                                            sceneRuleEntity.compareFlag = "=="
                                            sceneRuleEntity.compareValue = data.value.toString()
                                            sceneRuleEntity.compareValueStr = data.name
                                            if (dialog.isShowing) {
                                                dialog.dismiss()
                                            }
                                            block(
                                                ItemData(
                                                    deviceName,
                                                    deviceAttrName,if (sceneRule == "condition") 4 else 1,
                                                    sceneRuleEntity,
                                                    "为${data.name}"
                                                )
                                            )
                                        }
                                    })
                            }
                        }
                        // Only these exact lowercase type strings open the comparison dialog; a
                        // null dataSpecs skips it.
                        if (deviceAttr.type == "double" || deviceAttr.type == "int" || deviceAttr.type == "float") {
                            deviceAttr.dataSpecs?.let {
                                // The dialog title is deviceAttr.name, so the nickName
                                // substitution above does not apply here.
                                BottomSheetDialogs.compareDialog(context, it, deviceAttr.name, deviceAttr.type,
                                    block = { level: Level, value: String ->
                                        sceneRuleEntity.compareFlag = level.first
                                        sceneRuleEntity.compareValue = value
                                        sceneRuleEntity.compareValueStr = value
                                        if (dialog.isShowing) {
                                            // The raw entered text becomes both compareValue and
                                            // compareValueStr, and the ItemData title comes from
                                            // the picked item's title rather than deviceAttrName.
                                            dialog.dismiss()
                                        }
                                        block(
                                            ItemData(
                                                deviceName,
                                                itemData.title.toString(),
                                                if (sceneRule == "condition") 4 else 1,
                                                sceneRuleEntity,
                                                "${level.second}${value}"
                                            )
                                        )
                                    })
                            }
                        }
                    }

                    else -> {
                    }
                }
            })
    }
}
