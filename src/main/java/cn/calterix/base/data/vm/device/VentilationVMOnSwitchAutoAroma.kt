/*
 * Pushes the XfAutoAromaSw value to dev and hands back the room service's response unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchAutoAroma(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // A value whose string form is 1 gives the body {"XfAutoAromaSw":1}.
    val commonData = "{\"XfAutoAromaSw\":${param.value}}"
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
