/*
 * Delegates to deviceService for a device's CabinetOptionConfig and hands back its Response
 * untouched, with no checks or retries.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.airControl.CabinetOptionConfig
import cn.calterix.base.data.repository.AliRepository

suspend fun getYgCabinetOption(deviceId: String): Response<CabinetOptionConfig> {
    return AliRepository.deviceService.getYgCabinetOption(deviceId)
}
