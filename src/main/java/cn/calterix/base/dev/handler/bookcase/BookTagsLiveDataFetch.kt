/*
 * Suspends while the book case service fetches the tag list for a home id, returning its response
 * unchanged.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.repository.AliRepository

internal suspend fun bookTagsLiveDataFetch(homeId: String): Response<List<BookTagItem>> {
    return AliRepository.bookCaseService.getBookTagList(homeId)
}
