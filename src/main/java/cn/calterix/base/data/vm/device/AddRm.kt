package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 * 添加房间
 */
suspend fun addRm(homeId:String,roomType:String,floor:String,name:String) = AliRepository.roomService.addRm(homeId, roomType, floor, name)
