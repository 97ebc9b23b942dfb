/*
 * Fetches the unbound RFID tags of one device from the bookcase service.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.UnbindRFID
import cn.calterix.base.data.repository.AliRepository

/**
 * 加载未绑定RFID标签
 * @param[deviceId] 设备ID
 */
internal suspend fun loadUnbindRfidListLiveData(deviceId: String?): Response<ArrayList<UnbindRFID>> {
    // A null deviceId throws NullPointerException here, before any request is made.
    return AliRepository.bookCaseService.listUnBindBookRfid(deviceId!!)
}
