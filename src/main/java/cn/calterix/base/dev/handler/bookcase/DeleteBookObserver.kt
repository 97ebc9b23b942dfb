/*
 * Builds a per-view step that watches a book-deletion result and runs a no-argument action on
 * success.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class DeleteBookObserver(
    private val liveData: LiveData<out Resource<Any?>>,
    private val success: () -> Unit
) : (BookCaseView) -> Unit {
    override fun invoke(view: BookCaseView) {
        // The deleted-book payload is dropped by the callback, so success learns only that
        // deletion succeeded.
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = DeleteBookSuccessCallback(success)
        )
    }
}
