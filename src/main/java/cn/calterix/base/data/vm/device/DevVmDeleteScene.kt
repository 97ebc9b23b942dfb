/*
 * Deletes a scene within a home via the scene service; sceneId comes before homeId in both
 * signatures.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

suspend fun deleteScene(
        sceneId: String,
        homeId: String

): Response<*> = AliRepository.sceneService.delScene(sceneId, homeId)
