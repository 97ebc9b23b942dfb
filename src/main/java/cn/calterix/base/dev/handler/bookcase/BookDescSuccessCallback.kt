/*
 * Adapts a handler of non-null books to take a nullable result, skipping the call when it is null.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookListItem

internal class BookDescSuccessCallback(private val success: (BookListItem) -> Unit) : (BookListItem?) -> Unit {
    override fun invoke(result: BookListItem?) {
        result?.let(success)
    }
}
