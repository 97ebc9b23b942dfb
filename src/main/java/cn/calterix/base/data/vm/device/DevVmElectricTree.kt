/*
 * Fetches the electric tree for a device id by delegating straight to the room service.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.ElectricTree
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun electricTree(deviceId: String): Response<ElectricTree> {
    return AliRepository.roomService.electricTree(deviceId)
}
