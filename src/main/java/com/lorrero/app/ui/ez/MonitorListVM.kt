/*
 * Exposes the camera service calls through simpleEmit, so each call returns LiveData carrying a
 * Resource. getList sends mFamilyId with every page request, so that field needs setting
 * beforehand.
 */
package com.lorrero.app.ui.ez

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.ui.SimpleVM

class MonitorListVM : SimpleVM() {

    /**
     * Fixed page size, sent as a string together with the page number.
     */
    private val row = 30

    fun getList(page: Int,deviceId :String?): LiveData<out Resource<List<EzDevice>>> {
        return simpleEmit {
            repository.ezService.getList(row.toString(),page.toString(), mFamilyId,deviceId)
        }
    }
    fun editName(device: EzDevice): LiveData<out Resource<Any?>> {
        return simpleEmit {
            repository.ezService.editName(device)
        }
    }
    fun controlRise(device: EzDevice,isRiseUp:Boolean): LiveData<out Resource<ChangeDevBean>> {
        return simpleEmit {
            // The flag is inverted: isRiseUp=false sends 1 and true sends 0. For example,
            // controlRise(d, false) sends {"Camerariseandfall":1}.
            val control = "{\"Camerariseandfall\":${
                if (!isRiseUp) {
                    1
                } else {
                    0
                }
            }}"
            // A missing parent product key or device name is sent as an empty string instead of
            // failing.
            repository.ezService.changeDevice(
                device.parentProductKey ?: "",
                device.parentDeviceName ?: "",
                control
            )
        }
    }

    var mFamilyId :String = ""
}
