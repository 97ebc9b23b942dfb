package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 * 添加衣柜预约取暖
 */
suspend fun addWarmSubscribe(deviceId:String,homeId:String,roomId: String,triggerTime:String,cycleTime:String)
        = AliRepository.sceneService.addWardrobeWarmScene(deviceId, homeId, roomId, triggerTime, cycleTime)
