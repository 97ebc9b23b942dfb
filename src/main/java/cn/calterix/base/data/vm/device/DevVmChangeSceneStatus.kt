/*
 * Hands the scene id to changeSceneStatus on the scene service; the payload type stays
 * unspecified.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun changeSceneStatus(
        id: String

): Response<*> = AliRepository.sceneService.changeSceneStatus(id)
