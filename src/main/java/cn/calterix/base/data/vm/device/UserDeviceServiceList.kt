/*
 * Passes device id, service id, home id and service type straight to the room service's user
 * device service list query, in the order it declares them.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun userDeviceServiceList(
    deviceId: String,
    serviceId: String,
    homeId: String,
    serviceType: String
) = AliRepository.roomService.getUserDeviceServiceList(
    deviceId,
    serviceId,
    homeId,
    serviceType
)
