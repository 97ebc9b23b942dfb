/*
 * Subscribes a book case view to a tag list LiveData through the shared success-observer helper.
 * Results go to the view's tag list update through BookTagsSuccessCallback, which turns a null
 * list into an empty one.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class BookTagsObserver(private val liveData: LiveData<out Resource<List<BookTagItem>>>) :
    (BookCaseView) -> Unit
{
    override fun invoke(view: BookCaseView) {
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = BookTagsSuccessCallback(view)
        )
    }
}
