/*
 * Sends XfAromaDrawerSw as a one-key JSON body to the VentilationVM's dev and returns the room
 * service's response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchAromaDrawer(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // The value is inserted unquoted and unescaped.
    val commonData = "{\"XfAromaDrawerSw\":${param.value}}"
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
