/*
 * Sends XfAutoModeSw with the caller's value to dev and returns the response unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchAutoMode(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // The body is built by string templating, so param.value is not escaped.
    val commonData = "{\"XfAutoModeSw\":${param.value}}"
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
