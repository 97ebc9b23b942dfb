/*
 * Sends an edit for the book with the given id through the bookcase service and returns the
 * service's response unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookEditRequestBody
import cn.calterix.base.data.repository.AliRepository

/**
 * 编辑书籍
 */
internal suspend fun editBookLiveData(id: String, editData: BookEditRequestBody): Response<Any?> {
    return AliRepository.bookCaseService.edit(id, editData)
}
