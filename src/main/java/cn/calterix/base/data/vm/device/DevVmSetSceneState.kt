/*
 * DevVm extension passing scene and home ids to roomService.setSceneEnable as given.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.setSceneState(sceneId: String, homeId: String) = AliRepository.roomService.setSceneEnable(sceneId, homeId)
