/*
 * DevVm extension forwarding device id, attribute type and value to
 * deviceService.setWuHengAttrValue, returning its result as Response<*>.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.setWuHengAttrValue(
    deviceId: String,
    type: String,
    value: String
): Response<*> = AliRepository.deviceService.setWuHengAttrValue(deviceId, type, value)
