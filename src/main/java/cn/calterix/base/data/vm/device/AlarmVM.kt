/*
 * Serves alarm screens with a current-device holder and two requests. The holder sits in the
 * companion object, so every AlarmVM instance shares one LiveData. Each request passes its
 * arguments to an AliRepository service inside simpleEmit and returns LiveData of a Resource.
 */
package cn.calterix.base.data.vm.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.calterix.base.data.model.DeviceAttrlogsDetail
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class AlarmVM : SimpleVM() {
    companion object {
        /**
         * Starts null and is created on the first currentDevice call, then kept for the life of
         * the process.
         */
        private var device: MutableLiveData<CommonlyUsedDevice>? = null
    }

    /**
     * Returns the same holder on every call after the first.
     */
    fun currentDevice() = if (device == null) {
        device = MutableLiveData()
        device!!
    } else device!!

    /**
     * gtTs, ltTs and monthday may be null and are passed through unchanged.
     */
    fun getDeviceAttrLogsDetail(
        devAttrKey: String,
        devName: String,
        productKey: String,
        gtTs: String?,
        ltTs: String?,
        monthday: String?,
        page: String,
        rows: String
    ): LiveData<out Resource<DeviceAttrlogsDetail>> = simpleEmit {
        AliRepository.alarmService.deviceAttrLogsDetail(
            devAttrKey,
            devName,
            productKey,
            gtTs,
            ltTs,
            monthday,
            page,
            rows
        )
    }

    fun changeDevState(pKey: String, dName: String, item: String): LiveData<out Resource<ChangeDevBean>> =
            simpleEmit { AliRepository.roomService.changeDevice(pKey, dName, item) }
}
