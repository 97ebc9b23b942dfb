/*
 * DevVm extension forwarding an id and nickname to roomService.editNickName unchanged.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.repository.AliRepository

suspend fun DevVm.setAttrNickname(
    id : String,
    nickname : String
) = AliRepository.roomService.editNickName(id, nickname)
