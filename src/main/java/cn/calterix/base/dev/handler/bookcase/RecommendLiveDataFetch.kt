/*
 * Suspends while the book case service fetches recommendations for a book id and device id pair,
 * returning the response unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.ReCommendResponse
import cn.calterix.base.data.repository.AliRepository

internal suspend fun recommendLiveDataFetch(
    bookId: String,
    deviceId: String
): Response<ReCommendResponse> {
    return AliRepository.bookCaseService.getRecommend(bookId, deviceId)
}
