/*
 * Suspending pass-through that sends the preset parameters to the room service's editTime and
 * returns its Response with no mapping.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.EditPresetParam
import cn.calterix.base.data.model.room.SetTimeBean
import cn.calterix.base.data.repository.AliRepository

suspend fun editTime(presetParam: EditPresetParam): Response<SetTimeBean> =
    AliRepository.roomService.editTime(
        presetParam
    )
