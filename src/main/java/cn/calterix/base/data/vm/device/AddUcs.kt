package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.room.UcListParam
import cn.calterix.base.data.repository.AliRepository

/**
 * 添加多个紧急联系人
 */
suspend fun addUcs(param: UcListParam) = AliRepository.roomService.addUrgentConts(param)
