/*
 * Sets XfManuAnionSw on dev through changeDevice and passes the response straight back.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchManuAnion(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // A value that prints as 0 produces {"XfManuAnionSw":0}.
    val commonData = "{\"XfManuAnionSw\":${param.value}}"
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
