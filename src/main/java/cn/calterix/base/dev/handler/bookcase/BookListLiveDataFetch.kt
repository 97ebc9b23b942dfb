/*
 * Suspends while the book case service fetches a book list, forwarding every filter and paging
 * argument and returning the response unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookListResponse
import cn.calterix.base.data.repository.AliRepository

internal suspend fun bookListLiveDataFetch(
    homeId: String,
    deviceId: String,
    likeTitle: String,
    isLike: String,
    tag: String,
    pageIndex: Int,
    pageSize: Int,
    isTotal: Int,
    letter: String
): Response<BookListResponse> {
    // Arguments are positional, so their order here must match the parameter order of the service
    // method.
    return AliRepository.bookCaseService.getBookList(
        homeId,
        deviceId,
        likeTitle,
        isLike,
        tag,
        pageIndex,
        pageSize,
        isTotal,
        letter
    )
}
