/*
 * Deletes by id through the room service's delCont call and returns a response typed with
 * DelUrgentContBean.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.DelUrgentContBean
import cn.calterix.base.data.repository.AliRepository

suspend fun delUc(
        id: String

): Response<DelUrgentContBean> = AliRepository.roomService.delCont(id)
