/*
 * Handles a loaded ServiceConfig for the scene action held in data by opening a service-parameter
 * bottom sheet, prefilled with the item's titles, the room name, and the action's delay and device
 * id. On confirmation, the edited parameters are written back through editServiceConfig and the
 * activity's onclick counter goes up by one. A null config opens nothing.
 */
package com.calterix.library.ui

import com.calterix.library.etx.toDelay
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.ServiceConfig
import com.calterix.library.ui.dialog.BottomSheetDialogs
import kotlin.jvm.internal.Ref

internal class DetailLoadDeviceServiceCallback(
    private val data: Ref.ObjectRef<SceneActionEntity>,
    private val activity: SenceDetailActivity,
    private val itemData: ItemData
) : ((ServiceConfig?) -> Unit?) {
    override fun invoke(config: ServiceConfig?) {
        config?.run {
            //遥控器服务使用单独的对话框
            if(data.element.serviceIdentifier=="remoteCodeCtrl")
            {
                BottomSheetDialogs.dialogService2(activity, this.serviceParamList, itemData.subTitle,
                    itemData.title, activity.roomName ?: "",
                    data.element.delayTime.toDelay, data.element.deviceId
                ) { params, delay ->
                    if (params.length > 2) {
                        activity.editServiceConfig(this.serviceName,params, delay.toString(), itemData)
                        activity.onclick++
                    }
                }
            }else
            {
               BottomSheetDialogs.dialogService(activity, this.serviceParamList, itemData.subTitle,
                    itemData.title, activity.roomName ?: "",
                    data.element.delayTime.toDelay, data.element.deviceId
                ) { params, delay ->
                    if (params.length > 2) {
                        activity.editServiceConfig(this.serviceName,params, delay.toString(), itemData)
                        activity.onclick++
                    }
                }
            }


        }
    }
}
