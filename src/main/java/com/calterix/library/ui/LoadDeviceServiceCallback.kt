/*
 * Receives a loaded ServiceConfig and opens a service-parameter bottom sheet for the given item,
 * reading delay and device id from the action entity held in ref. A null config does nothing. An
 * entity whose serviceIdentifier is "remoteCodeCtrl" gets dialogService2 with
 * ServiceParamsUpdaterSecond; all others get dialogService with ServiceParamsUpdater.
 */
package com.calterix.library.ui

import com.calterix.library.etx.getToDelay
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.ServiceConfig
import com.calterix.library.ui.dialog.BottomSheetDialogs
import kotlin.jvm.internal.Ref

/**
 * 加载设备服务回调
 */
internal class LoadDeviceServiceCallback(
        private val ref: Ref.ObjectRef<SceneActionEntity>,
        private val activity: SenceCreateActivity,
        private val itemData: ItemData
):(ServiceConfig?)->Unit {
    override fun invoke(p1: ServiceConfig?) {
        if (p1==null)
            return
        // Both branches pass the item's subtitle and then its title, the room name (or an empty
        // string when no room is set) and the delay converted by getToDelay.
        itemData.let {
            if (ref.element.serviceIdentifier == "remoteCodeCtrl")
                BottomSheetDialogs.dialogService2(
                        activity,
                        p1.serviceParamList,
                        it.subTitle,
                        it.title,
                        activity.room?.name ?: "",
                        getToDelay(ref.element.delayTime),
                        ref.element.deviceId,
                        ServiceParamsUpdaterSecond(activity, p1, it)
                )
            else
                BottomSheetDialogs.dialogService(
                        activity,
                        p1.serviceParamList,
                        it.subTitle,
                        it.title,
                        activity.room?.name ?: "",
                        getToDelay(ref.element.delayTime),
                        ref.element.deviceId,
                        ServiceParamsUpdater(activity, p1, it)
                )
        }


    }

}
