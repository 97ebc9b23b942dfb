/*
 * Suspends while the room service of AliRepository changes the Fp name for an id, passing both
 * arguments unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.SetFpNameBean
import cn.calterix.base.data.repository.AliRepository

suspend fun changeFpName(
        id: String,
        name: String

): Response<SetFpNameBean> = AliRepository.roomService.changeFpName(id, name)
