/*
 * Sends two commands for dev through the repository's device service, one setting an attribute and
 * one invoking a service, each wrapped by simpleEmit into a LiveData of Resource.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource

class MagneticDoorVM:BaseDeviceVm() {

    /**设置门常开模式*/
    fun setDoorKeepOpen(o: OP):LiveData<out Resource<ChangeDevBean>>{
        return simpleEmit {
            // o.value is spliced unquoted into a one-key JSON object; a value of 1 gives
            // {"MDNorOpenModeSw":1}.
            val attr = "{\"MDNorOpenModeSw\":${o.value}}"
            repository.deviceService.setDeviceAttr(dev!!.productKey!!,dev!!.deviceName!!,attr)
        }
    }

    /**开门*/
    fun setDoorOpen():LiveData<out Resource<InvokeServiceBean>>{
        return simpleEmit {
            // Calls the MDPonitCtrlOpen service with an empty JSON argument; the !! operators
            // throw if dev, its productKey or its deviceName is null.
            repository.deviceService.setDeviceService(dev!!.productKey!!,dev!!.deviceName!!,"MDPonitCtrlOpen","{}")
        }
    }

}
