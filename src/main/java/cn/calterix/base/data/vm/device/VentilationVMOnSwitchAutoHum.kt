/*
 * Writes XfAutoHumSw to dev as a single-key JSON body through changeDevice.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchAutoHum(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val commonData = "{\"XfAutoHumSw\":${param.value}}"
    // The call suspends, so callers must run it inside a coroutine.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
