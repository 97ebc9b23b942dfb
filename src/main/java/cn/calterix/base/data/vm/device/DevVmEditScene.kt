/*
 * Passes seven scene fields in unchanged order to the room service's editScene; six are Strings,
 * so a swapped argument still compiles.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun editScene(
        deviceId: String,
        homeId: String,
        roomId: String,
        triggerTime: String,
        cycleTime: String,
        sceneId: String,
        type: Int

): Response<*> = AliRepository.roomService.editScene(deviceId, homeId, roomId, triggerTime, cycleTime, sceneId, type)
