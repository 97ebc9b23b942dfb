/*
 * Suspends on the room service's scene detail lookup by scene id and returns its result as is.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun deviceSceneDetail(sceneId: String) = AliRepository.roomService.getSceneDetail(sceneId)
