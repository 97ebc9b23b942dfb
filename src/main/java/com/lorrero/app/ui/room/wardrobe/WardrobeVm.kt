/*
 * Exposes the wardrobe screen's network calls as LiveData: a service-invocation wrapper over
 * DevVm.invokeService and four warm-clothes schedule operations, each wrapped by simpleEmit around
 * a roomService request.
 */
package com.lorrero.app.ui.room.wardrobe

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.EditWcParam
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.model.room.WcParam
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm

class WardrobeVm : DevVm() {

    /**
     * args defaults to an empty JSON object, matching WardrobeAct.startMode.
     */
    fun invokeDeviceService(
        productKey: String,
        deviceName: String,
        identifier: String,
        args: String = "{}"
    ): LiveData<out Resource<InvokeServiceBean>> =
        invokeService(productKey, deviceName, identifier, args)

    fun addWcTime(param: WcParam) = simpleEmit { AliRepository.roomService.addWcTime(param) }

    fun editWcTime(param: EditWcParam) = simpleEmit { AliRepository.roomService.editWcTime(param) }

    /**
     * WardrobeAct passes the device id and "StartTripMode", the same identifier it uses to start
     * the warm-clothes mode.
     */
    fun queryWcTime(equalDeviceId: String, equalIdentifier: String) = simpleEmit {
        AliRepository.roomService.queryDeviceService(equalDeviceId, equalIdentifier)
    }

    fun delWcTime(id: String) = simpleEmit { AliRepository.roomService.delWcTime(id) }
}
