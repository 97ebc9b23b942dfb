/*
 * Builds a one-key JSON command for the manual dehumidify switch and sends it to the current
 * device through the room service.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.ChangeDevBean

/**
 * 手动除湿开关
 * @param op 开关操作
 * @return Response<ChangeDevBean>
 */
suspend fun VentilationVM.onSwitchManuAntiHum(op: BaseDeviceVm.OP): Response<ChangeDevBean> {
    // op.value is inserted without quotes, so its string form appears as a raw JSON value.
    val sendData = """{"XfManuAntiHumSw":${op.value}}"""
    return repository.roomService.changeDevice(
        dev!!.productKey!!,
        dev!!.deviceName!!,
        sendData
    )
}
