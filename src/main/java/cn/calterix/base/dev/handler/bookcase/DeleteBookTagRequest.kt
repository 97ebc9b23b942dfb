/*
 * Deletes a tag under a home, sending only the tag item's id; its other fields are not used.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.repository.AliRepository

internal suspend fun deleteBookTagRequest(
    homeId: String,
    bookTagItem: BookTagItem
): Response<Any?> {
    return AliRepository.bookCaseService.deleteTag(homeId, bookTagItem.id)
}
