/*
 * Declares the bookcase operations a device handler must offer: listing devices, managing tags,
 * searching and editing books, paging through lists, binding RFID tags and locating books. Methods
 * that take a success or result lambda hand their outcome to that callback. Methods without one
 * return Unit, so their results never come back through this interface.
 */
package cn.calterix.base.dev.handler.bookcase

import cn.calterix.base.data.model.bookcase.BookItemDescRequestParams
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.model.bookcase.UnbindRFID
import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

import java.util.ArrayList

/**
 * In getBookList, pageIndex and pageSize have no defaults but follow defaulted parameters. A
 * caller that relies on the defaults must therefore name them, as in getBookList(homeId, pageIndex
 * = 1, pageSize = 20). That call then sends empty likeTitle, isLike and tag, isTotal 0 and letter
 * "N".
 */
interface BookCaseHandler: DeviceHandler {

    /**
     * 查书架设备列表
     */
    fun getBookcaseDeviceList(homeId: String)

    /**
     * 获取标签
     */
    fun getBookTags(homeId: String)

    /**
     * 新增标签
     */
    fun createBookTag(homeId: String, tagName: String, success: (newDeviceTag: BookTagItem) -> Unit)

    /**
     * 删除标签
     */
    fun deleteBookTag(homeId: String, bookTagItem: BookTagItem, success: () -> Unit)

    /**
     * 标签名称修改
     */
    fun updateBookTag(homeId: String, bookTagItem: BookTagItem, success: () -> Unit)

    /**
     * 根据书名 或者 ISBN 进行查询
     */
    fun queryBook(bookName: String?, isbnCode: String?, onQueryBookResult: (SearchBookResult?) -> Unit)

    /**
     * 获取书籍信息
     */
    fun loadBookDesc(bookId: String, success: (BookListItem) -> Unit)

    /**
     * 获取推荐
     */
    fun getRecommend(bookId: String)

    /**
     * 分页获取图书列表
     */
    fun getBookList(
        homeId: String,
        likeTitle: String = "",
        isLike: String = "",
        tag: String = "",
        pageIndex: Int,
        pageSize: Int,
        isTotal : Int = 0,
        letter: String = "N"
    )

    /**
     * 加载未绑定的RFID_TAGS
     */
    fun loadUnbindRfidList(onLoadRFIDResult: (ArrayList<UnbindRFID>) -> Unit)

    /**
     * 绑定 书本 和 RFID
     */
    fun bindBookAndRFID(bookInfo: SearchBookResult?, selectRfid: String, bindFinnish: () -> Unit)

    /**
     * 更新图书信息
     */
    fun updateBook(id: String, bookDesc: BookItemDescRequestParams, tags: String?, success: () -> Unit)

    /**
     * 删除图书
     */
    fun deleteBook(bookId: String, success: () -> Unit)

    /**
     * 标记图书喜爱
     */
    fun batchLikeBook(isLike: Boolean, bookList: List<BookListItem>, success: () -> Unit)

    /**
     * 批量删除图书
     */
    fun batchDeleteBook(bookList: List<BookListItem>, success: () -> Unit)

    /**
     * 定位书籍RFID位置
     */
    fun queryLocation(rfidNum: String, roomName: String?, indicateTime: Int)
}
