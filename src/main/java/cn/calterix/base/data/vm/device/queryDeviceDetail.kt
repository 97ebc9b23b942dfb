/*
 * Returns roomService's DeviceDetailBean Response for the given id, adding nothing between caller
 * and service.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.repository.AliRepository

suspend fun queryDeviceDetail(id: String): Response<DeviceDetailBean> {
    return AliRepository.roomService.getDeviceDetail(id)
}
