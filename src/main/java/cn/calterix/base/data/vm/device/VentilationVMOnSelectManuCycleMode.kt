/*
 * Writes the manual-mode cycle setting to the device as a property change, not a named service
 * call.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/** 手动模式 设置循环模式 */
suspend fun VentilationVM.onSelectManuCycleMode(c: BaseDeviceVm.Cycle) : Response<ChangeDevBean> {
    // The Cycle's value is written without quotes, so for a value of 1 the payload is
    // {"XfManuCycleMode":1}.
    val payload = "{\"XfManuCycleMode\":${c.value}}"
    return repository.roomService.changeDevice(dev!!.productKey!!,dev!!.deviceName!!,payload)
}
