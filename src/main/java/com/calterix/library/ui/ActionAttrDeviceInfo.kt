/*
 * Requests the attribute info of the device that a scene action targets, reading the device id
 * through the shared action reference and returning the service response as is.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.Response
import com.calterix.library.model.SceneActionEntity

import kotlin.jvm.internal.Ref

//请求动作对应设备的属性信息
suspend fun actionAttrDeviceInfo(sceneAction: Ref.ObjectRef<SceneActionEntity>) :
    Response<DeviceInfoAttr> {
    return HttpService.instance().getDeviceInfoAttrExec(
        sceneAction.element.deviceId
    )
}
