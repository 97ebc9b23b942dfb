package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

/**
 *
 * @param deviceId      设备id
 * @param sceneId       场景id
 * @param homeId        家庭id
 * @param roomId        房间id
 * @param triggerTime   触发时间
 * @param cycleTime     重复时间段
 */
suspend fun DevVm.updateWarmSubscribe(
    deviceId: String,
    sceneId: String,
    homeId: String,
    roomId: String,
    triggerTime: String,
    cycleTime: String
) = AliRepository.sceneService.modifyScene(
    deviceId,
    sceneId,
    homeId,
    roomId,
    triggerTime,
    cycleTime
)
