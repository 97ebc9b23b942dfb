/*
 * Builds a per-view step that watches a book-list result and, on success, pushes its rows into
 * that same view.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.bookcase.BookListResponse
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class GetBookListObserver(private val liveData: LiveData<out Resource<BookListResponse>>) :
    (BookCaseView) -> Unit {
    override fun invoke(view: BookCaseView) {
        // The same view is passed to customizeSuccessObserver and to the callback that updates it.
        BaseAttrHandler.customizeSuccessObserver(view, liveData, block = GetBookListSuccessCallback(view))
    }

}
