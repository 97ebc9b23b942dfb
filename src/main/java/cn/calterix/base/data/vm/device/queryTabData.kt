/*
 * Looks up TabDataBean through roomService using equalDeviceId, which goes through unchecked, and
 * returns the Response directly.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.TabDataBean
import cn.calterix.base.data.repository.AliRepository

/**
 * 返回对于标签
 */
suspend fun queryTabData(
    equalDeviceId:String
): Response<TabDataBean> {
    return AliRepository.roomService.queryTabData(equalDeviceId)
}
