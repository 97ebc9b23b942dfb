/*
 * Writes the manual-mode fan level to the device as a single XfManuWindSpeed property change.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/** 手动模式 设置风扇等级 */
suspend fun VentilationVM.onSelectManuWindSpeed(l:BaseDeviceVm.Level) : Response<ChangeDevBean> {
    // The Level's value goes into the JSON as written, without quotes.
    val payload = "{\"XfManuWindSpeed\":${l.value}}"
    return repository.roomService.changeDevice(dev!!.productKey!!,dev!!.deviceName!!,payload)
}
