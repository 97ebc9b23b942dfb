/*
 * Asks roomService for a device's VirtualDeviceInfo and returns its Response without inspecting or
 * changing it.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.repository.AliRepository

suspend fun getVirtualDeviceInfo(deviceId: String): Response<VirtualDeviceInfo> {
    return AliRepository.roomService.getVirtualDeviceInfo(deviceId)
}
