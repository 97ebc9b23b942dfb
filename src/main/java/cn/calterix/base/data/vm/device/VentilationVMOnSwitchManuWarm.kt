/*
 * Sends the manual warm switch state to the current device as a one-key JSON object.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 手动开关暖
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuWarm(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val sendData = """{"XfManuWarmSw":${op.value}}"""
    // Throws NullPointerException before any request if dev, its productKey or its deviceName is
    // null.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
