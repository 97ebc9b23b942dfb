/*
 * Subscribes a book case view to a device list LiveData through the shared success-observer
 * helper. BookcaseDeviceListSuccessCallback then forwards each non-null list to the view's device
 * list update.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class BookcaseDeviceListObserver(
    private val liveData: LiveData<out Resource<List<BookcaseDeviceItem>>>
) : (BookCaseView) -> Unit {
    /**
     * The same view is passed both to the helper and to the callback that updates it.
     */
    override fun invoke(view: BookCaseView) {
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = BookcaseDeviceListSuccessCallback(view)
        )
    }
}
