/*
 * Suspends while the book case service looks up one book by its id, returning the service response
 * unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.repository.AliRepository

internal suspend fun bookDescLiveDataFetch(bookId: String): Response<BookListItem> {
    return AliRepository.bookCaseService.findBookById(bookId)
}
