/*
 * Fetches a device's fault records from the device service, typed as java.util.ArrayList rather
 * than Kotlin's read-only List.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.FaultBean
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

import java.util.ArrayList

suspend fun faultInfoList(deviceId: String): Response<ArrayList<FaultBean>> =
    AliRepository.deviceService.faultInfoList(deviceId)
