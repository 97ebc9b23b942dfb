/*
 * Sends the request that binds an RFID value to a book on a device, passing the book's tags along.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.repository.AliRepository

internal suspend fun bindBookAndRfidRequest(
    deviceId: String?,
    bookId: String,
    rfid: String,
    bookInfo: SearchBookResult
): Response<Any?> {
    // A null deviceId throws NullPointerException before bindRfid is called.
    return AliRepository.bookCaseService.bindRfid(
        deviceId!!,
        bookId,
        rfid,
        bookInfo.tags
    )
}
