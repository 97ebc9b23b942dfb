/*
 * Fetches trigger attributes for sceneRule's device through IFTTService; because it is a suspend
 * function, it must be called from a coroutine.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.IFTTService
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.Response
import com.calterix.library.model.SceneRuleEntity

class SenceCreateActivityTriggerAttrRequest(private val sceneRule: SceneRuleEntity?) {
    suspend operator fun invoke(): Response<DeviceInfoAttr> {
        val service: IFTTService = HttpService.instance()
        // A null rule or deviceId sends an empty id.
        return service.getDeviceInfoAttrTrig(sceneRule?.deviceId ?: "")
    }
}
