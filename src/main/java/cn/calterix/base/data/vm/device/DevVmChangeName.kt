/*
 * Delegates a rename to the room service's setName, passing id, homeId and name unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.entrydoor.SetNameBean
import cn.calterix.base.data.repository.AliRepository

/**
 * Suspends, so it must be called from a coroutine.
 */
suspend fun changeName(
        id: String,
        homeId: String,
        name: String

): Response<SetNameBean> = AliRepository.roomService.setName(id, homeId, name)
