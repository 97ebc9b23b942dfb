/*
 * Suspends on the device service's air-level attribute query for one device id and returns its
 * result.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun deviceAttrAirLevel(deviceId: String) = AliRepository.deviceService.getDeviceAttrAirLevel(deviceId)
