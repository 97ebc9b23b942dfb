/*
 * Subscribes a book case view to a recommendation LiveData through the shared success-observer
 * helper. It wraps the view in RecommendSuccessCallback, so non-null results update the view's
 * recommended book.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.bookcase.ReCommendResponse
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class RecommendObserver(
    private val liveData: LiveData<out Resource<ReCommendResponse>>
) : (BookCaseView) -> Unit {
    override fun invoke(view: BookCaseView) {
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = RecommendSuccessCallback(view)
        )
    }
}
