/*
 * Builds a per-view step that watches a tag-creation result and passes the created tag to the
 * success action.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class CreateBookTagObserver (
    private val liveData: LiveData<out Resource<BookTagItem>>,
    private val success: (BookTagItem) -> Unit,
    ) : (BookCaseView) -> Unit {
    override fun invoke(view: BookCaseView) {
        // The callback unwraps the result with !!, so a success that carries no tag throws instead
        // of calling success.
        BaseAttrHandler.customizeSuccessObserver(view, liveData, block = CreateBookTagSuccessCallback(success))
    }

}
