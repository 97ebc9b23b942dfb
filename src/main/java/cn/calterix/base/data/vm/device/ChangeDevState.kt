/*
 * Changes a device's switch state by passing product key, device name and item to the room
 * service.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.room.ChangeDevBean
import cn.calterix.base.data.repository.AliRepository

/**
 * 修改设备开关状态
 */
suspend fun changeDevState(pKey:String,dName:String,item:String): cn.calterix.base.data.model.Response<ChangeDevBean> {

    return AliRepository.roomService.changeDevice(pKey, dName, item)
}
