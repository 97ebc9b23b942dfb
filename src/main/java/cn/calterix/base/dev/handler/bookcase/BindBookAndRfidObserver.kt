/*
 * Builds a per-view step that watches a bind result and, on success, runs the finish action.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class BindBookAndRfidObserver(
    private val liveData: LiveData<out Resource<Any?>>,
    private val bindFinnish: () -> Unit
) : (BookCaseView) -> Unit {
    override fun invoke(view: BookCaseView) {
        // Only the success path is wired to the finish action here; other result states are left
        // to customizeSuccessObserver.
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = BindBookAndRfidFinishCallback(bindFinnish)
        )
    }

}
