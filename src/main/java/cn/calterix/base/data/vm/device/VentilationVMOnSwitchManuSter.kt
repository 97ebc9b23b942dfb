/*
 * Sends the manual sterilize switch state to the current device as a one-key JSON object.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 手动杀菌开关
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuSter(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val sendData = """{"XfManuSterSw":${op.value}}"""
    // Returns the changeDevice result directly; no local state is updated here.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
