/*
 * Asks the bookcase service to add a tag with the given name under a home and returns the created
 * tag's response.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.repository.AliRepository

internal suspend fun createBookTagRequest(
    tagName: String,
    homeId: String
): Response<BookTagItem> {
    return AliRepository.bookCaseService.addTag(tagName, homeId)
}
