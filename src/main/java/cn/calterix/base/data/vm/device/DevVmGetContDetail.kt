/*
 * Loads an UrgentContDetailBean for a contId; the room service method it calls is named
 * queryContDetail.
 */
package cn.calterix.base.data.vm.device

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.UrgentContDetailBean
import cn.calterix.base.data.repository.AliRepository

suspend fun getContDetail(contId: String): Response<UrgentContDetailBean> =
    AliRepository.roomService.queryContDetail(
        contId
    )
