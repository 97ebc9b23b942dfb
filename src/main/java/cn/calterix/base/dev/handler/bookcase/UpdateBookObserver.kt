/*
 * Links a book-update LiveData to a BookCaseView. Invoking it passes the view, liveData and an
 * UpdateBookSuccessCallback to BaseAttrHandler.customizeSuccessObserver, and that callback runs
 * success.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

/**
 * 更新书籍信息 观察者
 */
internal class UpdateBookObserver(
    private val liveData: LiveData<out Resource<Any?>>,
    private val success: () -> Unit
) : (BookCaseView) -> Unit{
    override fun invoke(view: BookCaseView) {
        with(BaseAttrHandler) {
            BaseAttrHandler.customizeSuccessObserver(view, liveData, block = UpdateBookSuccessCallback(success))
        }
    }
}
