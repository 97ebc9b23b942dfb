/*
 * Defines the callbacks a bookcase view implements to receive book lists, tag lists, bookcase
 * devices and a recommendation response; every observer class in this package takes such a view
 * when invoked.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import cn.calterix.base.data.model.bookcase.ReCommendResponse
import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface BookCaseView : BaseDeviceView<BookCaseAttrProvider> {

    fun onUpdateBookList(bookItemList: List<BookListItem>)

    fun onUpdateBookTagList(bookTagList: List<BookTagItem>)

    fun onUpdateBookcaseDeviceList(bookcaseDeviceList: List<BookcaseDeviceItem>)

    fun onUpdateRecommendBook(reCommendResponse: ReCommendResponse)
}
