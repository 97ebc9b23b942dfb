/*
 * Issues window-control commands for the bound device, and simpleEmit wraps each call into
 * LiveData of Resource results. onOpen, onPause and onStop send the WinControl service the JSON
 * action 1, 2 and 0 respectively, while invokeService passes on values that the caller supplies.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource

class PowerWindowVM : BaseDeviceVm() {

    fun onOpen(): LiveData<out Resource<InvokeServiceBean>> =
        simpleEmit {
            // The !! operators throw NullPointerException if dev, its productKey or its deviceName
            // is null, so a device must be set first.
            repository.deviceService.setDeviceService(
                dev!!.productKey!!, dev!!.deviceName!!,
                "WinControl",
                "{\"action\":1}"
            )
        }

    fun onPause(): LiveData<out Resource<InvokeServiceBean>> =
        simpleEmit {
            repository.deviceService.setDeviceService(
                dev!!.productKey!!, dev!!.deviceName!!,
                "WinControl",
                "{\"action\":2}"
            )
        }

    fun onStop(): LiveData<out Resource<InvokeServiceBean>> =
        simpleEmit {
            repository.deviceService.setDeviceService(
                dev!!.productKey!!, dev!!.deviceName!!,
                "WinControl",
                "{\"action\":0}"
            )
        }

    fun invokeService(
        productKey: String,
        deviceName: String,
        identifier: String,
        args: String
    ): LiveData<out Resource<InvokeServiceBean>> = simpleEmit {
        // Goes through the room service rather than deviceService, and needs no bound device.
        AliRepository.roomService.invokeService(productKey, deviceName, identifier, args)
    }

}
