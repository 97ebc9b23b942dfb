package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 * 添加场景
 */
suspend fun addScene(deviceId:String,homeId:String,roomId:String,triggerTime:String,cycleTime:String,type:Int)
        = AliRepository.roomService.addScene(deviceId, homeId, roomId, triggerTime, cycleTime, type)
