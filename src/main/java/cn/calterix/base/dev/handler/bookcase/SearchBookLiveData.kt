/*
 * Passes a nullable ISBN code, a nullable book name and a required device id to the bookcase
 * service's book search, then returns its response unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.repository.AliRepository

/**
 * 查询图书信息
 * @param[isbnCode] 图书的isbn码
 * @param[bookName] 书籍名称
 * @param[deviceId] 设备ID
 */
internal suspend fun searchBookLiveData(isbnCode: String?, bookName: String?, deviceId: String): Response<SearchBookResult> {
    return AliRepository.bookCaseService.searchBook(isbnCode, bookName, deviceId)
}
