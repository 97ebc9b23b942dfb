/*
 * Asks the scene service, not the room service, for scene detail keyed by device id and method.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun deviceSceneDetailByService(devId: String, method: String) =
    AliRepository.sceneService.getSceneDetail(devId, method)
