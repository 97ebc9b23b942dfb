/*
 * Sends a single XfHumDrawerSw property update to dev and returns the room service's response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchHumDrawer(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // The string form of param.value becomes the raw JSON value, with no quotes added.
    val commonData = "{\"XfHumDrawerSw\":${param.value}}"
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
