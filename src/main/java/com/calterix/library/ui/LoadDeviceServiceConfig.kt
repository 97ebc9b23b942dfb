/*
 * Loads the saved configuration of a scene action's device service. It posts the action's service
 * identifier name, device id and current home id as the request body, and addresses the request by
 * deviceServiceId.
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

suspend fun loadDeviceServiceConfig(data: Ref.ObjectRef<SceneActionEntity>): Response<ServiceConfig> {
    return HttpService.instance()
        .loadDataUserDeviceService(data.element.deviceServiceId, commonMap().also {
        // The key is serviceName but its value comes from serviceIdentifierName.
        it["serviceName"] = data.element.serviceIdentifierName
        it["deviceId"] = data.element.deviceId
        it["homeId"] = TokenStore.homeId
    }.toRequestBody())
}
