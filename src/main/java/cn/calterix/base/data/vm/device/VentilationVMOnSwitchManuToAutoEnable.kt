/*
 * Sends the manual-to-auto enable flag to the current device as a one-key JSON object through the
 * room service.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 从手动模式转自动模式
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuToAutoEnable(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // op.value goes in unquoted, so its string form must itself be a valid JSON value.
    val sendData = """{"XfManuToAutoEnable":${op.value}}"""
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
