/*
 * Sends an edit of a device service configuration for a scene action, in two forms: one reads the
 * action through a shared reference and the other takes it directly. Both build the same four-key
 * body from commonMap, including the current home id from TokenStore. Both address the request by
 * the action's deviceServiceId.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.ServiceConfig

import kotlin.jvm.internal.Ref

suspend fun editServiceConfigRequest(
    data: Ref.ObjectRef<SceneActionEntity>,
    serviceName: String,
    params: String
): Response<ServiceConfig> {
    return HttpService.instance().editDeviceServiceConfig(
        data.element.deviceServiceId,
        commonMap().also {
            it["serviceName"] = serviceName
            it["deviceId"] = data.element.deviceId
            it["homeId"] = TokenStore.homeId
            // params goes into the body unchanged as the given string, so callers must pass it
            // already formatted.
            it["params"] = params
        }.toRequestBody()
    )
}

/*设置服务*/
internal suspend fun editServiceConfig(
    data: SceneActionEntity, serviceName: String, params: String
): Response<ServiceConfig> {
    val body = commonMap().apply {
        put("serviceName", serviceName)
        put("deviceId", data.deviceId)
        put("homeId", TokenStore.homeId)
        put("params", params)
    }.toRequestBody()
    return HttpService.instance().editDeviceServiceConfig(data.deviceServiceId, body)
}
