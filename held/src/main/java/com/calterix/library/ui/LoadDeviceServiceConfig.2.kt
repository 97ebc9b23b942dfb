package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.TokenStore
import com.calterix.library.etx.commonMap
import com.calterix.library.etx.toRequestBody
import com.calterix.library.model.Response
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.model.ServiceConfig
import kotlin.jvm.internal.Ref

/**
 * 获得设备服务配置信息
 */
suspend fun loadDeviceServiceConfig(data: Ref.ObjectRef<SceneActionEntity>): Response<ServiceConfig> {
    // The service id is passed on its own; the service name, device id and current home id go into
    // the request body.
    return HttpService.instance().loadDataUserDeviceService(
        data.element.deviceServiceId,
        commonMap().apply {
            put("serviceName", data.element.serviceIdentifierName);put("deviceId", data.element.deviceId); put("homeId", TokenStore.homeId)
        }.toRequestBody()
    )
}
