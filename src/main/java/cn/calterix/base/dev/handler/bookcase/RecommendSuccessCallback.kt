/*
 * Passes a recommendation result to the view only when it is non-null. A null result is dropped
 * without any call.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.ReCommendResponse

internal class RecommendSuccessCallback(private val view: BookCaseView) : (ReCommendResponse?) -> Unit {
    override fun invoke(result: ReCommendResponse?) {
        if (result != null) {
            view.onUpdateRecommendBook(result)
        }
    }
}
