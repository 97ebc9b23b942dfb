/*
 * Turns a nullable Boolean into a Y/N flag for deviceService.switchStopSnore.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.switchStopSnore(productKey: String, deviceName: String, switch: Boolean?): Response<*> {
    // Null counts as off, so only true sends Y.
    val swi = if (switch == true) "Y" else "N"
    return AliRepository.deviceService.switchStopSnore(productKey, deviceName, swi)
}
