/*
 * Passes productKey, deviceName, identifier and args to roomService and returns its
 * InvokeServiceBean Response.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.repository.AliRepository

/**
 * 控制云端
 */
suspend fun invokeService(
    productKey: String,
    deviceName: String,
    identifier: String,
    args: String
): Response<InvokeServiceBean> {
    // Every parameter is a String, so the compiler cannot catch a reordering here.
    return AliRepository.roomService.invokeService(
        productKey,
        deviceName,
        identifier,
        args
    )
}
