/*
 * Suspends while the book case service fetches the devices of a home, filtered by product name,
 * and returns the response unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import cn.calterix.base.data.repository.AliRepository

internal suspend fun bookcaseDeviceListLiveDataFetch(
    homeId: String,
    bookCaseProductName: String
): Response<List<BookcaseDeviceItem>> {
    return AliRepository.bookCaseService.getDeviceListByHomeId(homeId, bookCaseProductName)
}
