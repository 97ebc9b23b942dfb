/*
 * Passes a successful tag result on to a handler that needs a non-null tag.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookTagItem

internal class CreateBookTagSuccessCallback(private val success: (BookTagItem) -> Unit) :
    (BookTagItem?) -> Unit {
    override fun invoke(p1: BookTagItem?) {
        // A null result throws NullPointerException here.
        success.invoke(p1!!)
    }

}
