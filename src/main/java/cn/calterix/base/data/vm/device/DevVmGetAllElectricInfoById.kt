/*
 * Fetches the ElectricVo for a device id from the room service and returns that Response
 * unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.ElectricVo
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun getAllElectricInfoById(deviceId: String): Response<ElectricVo> {
    return AliRepository.roomService.getAllElectricInfoById(deviceId)
}
