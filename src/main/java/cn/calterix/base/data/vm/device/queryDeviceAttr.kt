/*
 * Logs the id at debug level, then returns roomService's DeviceAttrBean Response for it.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.repository.AliRepository

import com.blankj.utilcode.util.LogUtils

suspend fun queryDeviceAttr(id: String): Response<DeviceAttrBean> {
    // Logging comes before the request, so the id is recorded even if the call throws.
    LogUtils.d("id = $id")
    return AliRepository.roomService.getDeviceAttr(id)

}
