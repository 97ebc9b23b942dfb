/*
 * DevVm extension handing a PresetParam straight to roomService.setTime and returning its result.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.room.PresetParam
import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.setTime(presetParam: PresetParam) = AliRepository.roomService.setTime(presetParam)
