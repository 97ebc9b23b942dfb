/*
 * Suspends while HttpService fetches the attribute description for the scene action's deviceId,
 * and returns the wrapped response.
 */
package com.calterix.library.ui

import com.calterix.library.HttpService
import com.calterix.library.model.DeviceInfoAttr
import com.calterix.library.model.Response
import com.calterix.library.model.SceneActionEntity

internal suspend fun requestDeviceInfoAttr(sceneAction: SceneActionEntity): Response<DeviceInfoAttr> =
    HttpService.instance().getDeviceInfoAttrExec(sceneAction.deviceId)
