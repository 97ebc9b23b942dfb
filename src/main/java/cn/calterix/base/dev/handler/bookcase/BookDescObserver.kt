/*
 * Subscribes a book case view to a book detail LiveData through the shared success-observer
 * helper. Results pass through BookDescSuccessCallback, so only non-null books reach the supplied
 * success function.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class BookDescObserver(
    private val liveData: LiveData<out Resource<BookListItem>>,
    private val success: (BookListItem) -> Unit
) : (BookCaseView) -> Unit
{
    // The view is passed to the helper, and a new callback wrapper is built on each invocation.
    override fun invoke(view: BookCaseView) {
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = BookDescSuccessCallback(success)
        )
    }
}
