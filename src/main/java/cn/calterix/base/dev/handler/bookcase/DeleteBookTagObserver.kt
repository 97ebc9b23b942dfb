/*
 * Builds a per-view step that watches a tag-deletion result and runs a no-argument action on
 * success.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData

import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

internal class DeleteBookTagObserver(
    private val liveData: LiveData<out Resource<Any?>>,
    private val success: () -> Unit
) : (BookCaseView) -> Unit {
    override fun invoke(view: BookCaseView) {
        // The callback ignores the result's value, so success receives nothing about the deleted
        // tag.
        BaseAttrHandler.customizeSuccessObserver(
            view = view,
            liveData = liveData,
            block = DeleteBookTagSuccessCallback(success)
        )
    }

}
