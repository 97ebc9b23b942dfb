/*
 * Passes the device id to deviceService; nothing here catches errors, so any exception from that
 * call reaches the caller.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.WuhengBean
import cn.calterix.base.data.repository.AliRepository

/**
 * 获取Wuheng配置
 */
suspend fun getWuheng(deviceId: String): Response<WuhengBean> {
    return AliRepository.deviceService.getWuheng(deviceId)
}
