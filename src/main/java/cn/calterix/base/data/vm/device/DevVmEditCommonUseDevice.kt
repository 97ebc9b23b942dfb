/*
 * Sends a CommonUseParam object unchanged to the room service's editCommonUseDevice and returns a
 * response typed with SetTimeBean.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.SetTimeBean
import cn.calterix.base.data.repository.AliRepository

suspend fun editCommonUseDevice(
        param: CommonUseParam

): Response<SetTimeBean> = AliRepository.roomService.editCommonUseDevice(param)
