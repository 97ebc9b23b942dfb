/*
 * Sets XfAutoAntiHumSw on dev through the room service's changeDevice call and returns its result.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchAutoAntiHum(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val commonData = "{\"XfAutoAntiHumSw\":${param.value}}"
    // A null dev, productKey or deviceName throws before any request is made.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
