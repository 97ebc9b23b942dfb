/*
 * Sends the manual humidify switch state to the current device as a one-key JSON object.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 手动加湿
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuHum(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    val sendData = """{"XfManuHumSw":${op.value}}"""
    // dev, its productKey and its deviceName must all be non-null here, or !! throws before any
    // request.
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
