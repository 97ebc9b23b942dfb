package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.SearchBookResult

/**
 * 处理查询数据返回结果
 */
internal class QueryBookResultCallback(
    private val onQueryBookResult: (SearchBookResult?) -> Unit
) : (SearchBookResult?) -> Unit {
    /**
     * Hands the search result, null when nothing was found, straight to onQueryBookResult.
     */
    override fun invoke(data: SearchBookResult?) {
        onQueryBookResult(data)
    }
}
