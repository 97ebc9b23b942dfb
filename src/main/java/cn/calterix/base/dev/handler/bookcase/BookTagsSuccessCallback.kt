package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookTagItem

/**
 * Always pushes a list to the view, even when none arrived.
 */
internal class BookTagsSuccessCallback(private val view: BookCaseView) :
    (List<BookTagItem>?) -> Unit
{
    override fun invoke(tagList: List<BookTagItem>?) {
        // A missing tag list is shown as an empty one
        val ls = tagList ?: arrayListOf()
        view.onUpdateBookTagList(ls)
    }
}
