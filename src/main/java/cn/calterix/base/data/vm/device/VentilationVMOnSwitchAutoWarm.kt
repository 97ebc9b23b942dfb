/*
 * Changes XfAutoWarmSw on dev through the room service and returns its response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

suspend fun VentilationVM.onSwitchAutoWarm(param: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val commonData = "{\"XfAutoWarmSw\":${param.value}}"
    // Identifies the device by dev's productKey and deviceName, both of which must be non-null.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        commonData
    )
}
