/*
 * Hands the rows of a book-list result to the view.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookListResponse

internal class GetBookListSuccessCallback(private val view: BookCaseView) :
    (BookListResponse?) -> Unit {
    override fun invoke(p1: BookListResponse?) {
        // A null response or null rows becomes an empty list, so the view always gets a non-null
        // list.
        view.onUpdateBookList(p1?.rows ?: arrayListOf())
    }

}
