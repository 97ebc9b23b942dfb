/*
 * Sends the manual aroma switch state to the current device as a one-key JSON object.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 手动香氛开关
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuAroma(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val sendData = """{"XfManuAromaSw":${op.value}}"""
    // Throws NullPointerException before sending if dev, its productKey or its deviceName is null.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
