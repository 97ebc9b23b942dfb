/*
 * Fetches a DevLogBean from the room service, passing id, roomId and homeId positionally, so their
 * order matters.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.DevLogBean
import cn.calterix.base.data.repository.AliRepository

suspend fun getDevLog(id: String, roomId: String, homeId: String): Response<DevLogBean> {
    return AliRepository.roomService.getDevLog(
        id,
        roomId,
        homeId
    )
}
