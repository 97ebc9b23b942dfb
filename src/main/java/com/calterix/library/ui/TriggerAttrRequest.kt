package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.Response
import com.calterix.library.model.SceneRuleEntity
import kotlin.jvm.internal.Ref

// The rule is read through the shared reference when the request runs.
class TriggerAttrRequest(private val sceneRule: Ref.ObjectRef<SceneRuleEntity?>) : suspend () -> Response<DeviceInfoAttr> {

    /**
     * With no rule or no device id, the request is sent with an empty id.
     */
    override suspend fun invoke() =
        HttpService.instance().getDeviceInfoAttrTrig(sceneRule.element?.deviceId ?: "")
}
