/*
 * Links a book-search LiveData to a BookCaseView. Invoking it passes the view, liveData and a
 * QueryBookResultCallback to BaseAttrHandler.customizeSuccessObserver. That callback forwards each
 * result it gets to onQueryBookResult, null included.
 */
package cn.calterix.base.dev.handler.bookcase

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.src.Resource
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler

/**
 * 查询图书信息 观察者
 */
internal class QueryBookObserver(
    private val liveData: LiveData<out Resource<SearchBookResult>>,
    private val onQueryBookResult: (SearchBookResult?) -> Unit
) : (BookCaseView) -> Unit{
    override fun invoke(view: BookCaseView) {
        with(BaseAttrHandler) {
            BaseAttrHandler.customizeSuccessObserver(view, liveData, block = QueryBookResultCallback(onQueryBookResult))
        }
    }
}
