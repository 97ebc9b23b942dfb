/*
 * DevVm extension forwarding a device id and switch string to deviceService.setWuHengSwitch.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.setWuHengSwitch(
    deviceId : String,
    sw : String
) = AliRepository.deviceService.setWuHengSwitch(deviceId, sw)
