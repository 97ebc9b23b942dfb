/*
 * Asks bedV3Service for SceneData by device, home and room ids and returns one Page in a Response;
 * no page position is passed.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bed.Page
import cn.calterix.base.data.model.bed.SceneData
import cn.calterix.base.data.repository.AliRepository

suspend fun loadList(deviceId: String, homeId: String, roomId: String): Response<Page<SceneData>> {
    return AliRepository.bedV3Service.loadList(deviceId, homeId, roomId)
}
