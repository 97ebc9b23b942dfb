/*
 * Reads one attribute of a device, identified by device name and product key, through the room
 * service's getBoxProperties call.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.BoxProperties
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun getAttrInfo(
    deviceName: String,
    productKey: String,
    attrKey: String
): Response<BoxProperties> {
    return AliRepository.roomService.getBoxProperties(
        deviceName,
        productKey,
        attrKey
    )
}
