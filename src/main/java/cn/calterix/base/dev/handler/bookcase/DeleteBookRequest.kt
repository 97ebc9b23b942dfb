/*
 * Asks the bookcase service to delete the book with the given id and returns its raw response.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.repository.AliRepository

internal suspend fun deleteBookRequest(bookId: String): Response<Any?> {
    return AliRepository.bookCaseService.deleteBook(bookId)
}
