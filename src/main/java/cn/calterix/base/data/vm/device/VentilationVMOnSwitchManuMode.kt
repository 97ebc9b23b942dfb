/*
 * Sends the manual mode switch state to the current device and returns the service response
 * unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 手动模式
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuMode(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // The raw string keeps the inner quotes literal; only op.value is interpolated.
    val sendData = """{"XfManuModeSw":${op.value}}"""
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
