/*
 * Updates a book tag by sending the id of bookTagBean, together with updateData, to the bookcase
 * service. No other field of bookTagBean is sent.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.UpdateTagBody
import cn.calterix.base.data.repository.AliRepository

/**
 * 更新书标签
 */
internal suspend fun updateBookTagLiveData(bookTagBean: BookTagItem, updateData: UpdateTagBody): Response<Any?> {
    return AliRepository.bookCaseService.updateTag(bookTagBean.id, updateData)
}
