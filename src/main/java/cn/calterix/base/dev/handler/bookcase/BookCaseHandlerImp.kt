/*
 * Implements the bookcase device handler. Each public call builds a request for book, tag, RFID or
 * device data, wraps it with simpleEmit (or invokeDeviceService for the device command), and then,
 * inside executeOnView, passes that result and any caller callback to a per-operation observer
 * invoked with the view. The class holds no fields of its own and relies on BaseAttrHandler for
 * deviceInfo and context. It attaches no attribute triggers. Results reach callers only through
 * those observers or the success lambdas passed in, never as return values.
 */
package cn.calterix.base.dev.handler.bookcase

import android.text.TextUtils

import cn.calterix.base.R
import cn.calterix.base.data.model.bookcase.BatchCollectBody
import cn.calterix.base.data.model.bookcase.BatchCollectRequest
import cn.calterix.base.data.model.bookcase.BatchDelTagRequest
import cn.calterix.base.data.model.bookcase.BookCaseParams
import cn.calterix.base.data.model.bookcase.BookEditRequestBody
import cn.calterix.base.data.model.bookcase.BookItemDescRequestParams
import cn.calterix.base.data.model.bookcase.BookListItem
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.model.bookcase.UnbindRFID
import cn.calterix.base.data.model.bookcase.UpdateTagBody
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.trigger.AttrTriggerManager
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils

class BookCaseHandlerImp(view: BookCaseView, commonlyUsedDevice: CommonlyUsedDevice) :
    BaseAttrHandler<BookCaseView, BookCaseAttrProvider>(view, commonlyUsedDevice),
    BookCaseHandler {

    /**
     * Left empty, so no attribute triggers are attached for this device.
     */
    override fun setupAttrTrigger(attrTriggerManager: AttrTriggerManager<BookCaseAttrProvider>) {
    }

    override fun createAttrProvider(commonlyUsedDevice: CommonlyUsedDevice): BookCaseAttrProvider {
        return BookCaseAttrProviderImp(commonlyUsedDevice)
    }

    override fun getBookTags(homeId: String) {
        // The tag list is fetched for the given home and handed to BookTagsObserver once
        // executeOnView supplies the view.
        val result = simpleEmit { bookTagsLiveDataFetch(homeId) }
        executeOnView {
            BookTagsObserver(result)(it)
        }
    }

    override fun getBookList(
        homeId: String,
        likeTitle: String,
        isLike: String,
        tag: String,
        pageIndex: Int,
        pageSize: Int,
        isTotal: Int,
        letter: String
    ) {
        // Returns without any request when the device has no id, even when isTotal is 1 and the id
        // would be replaced anyway.
        var deviceId = deviceInfo.id ?: return
        // When isTotal is 1, the device id is replaced by an empty string before the fetch. Any
        // other value keeps this device's id.
        if (isTotal == 1) {
            deviceId = ""
        }
        val result = simpleEmit {
            bookListLiveDataFetch(
                homeId = homeId,
                deviceId = deviceId,
                likeTitle = likeTitle,
                isLike = isLike,
                tag = tag,
                pageIndex = pageIndex,
                pageSize = pageSize,
                isTotal = isTotal,
                letter = letter
            )
        }
        executeOnView {
            GetBookListObserver(result)(it)
        }
    }

    override fun queryLocation(
        rfidNum: String,
        roomName: String?,
        indicateTime: Int
    ) {
        // rfidNum must parse as an Int. A non-numeric tag number throws before any request is
        // sent.
        val bookcaseParams = BookCaseParams(
            rfidNum.toInt(),
            indicateTime
        )
        val paramsStr = GsonUtils.toJson(bookcaseParams)
        // Sends the JSON-encoded parameters as the RFIDSearchInditcate device service call rather
        // than through simpleEmit like the other methods.
        val data = invokeDeviceService("RFIDSearchInditcate",  paramsStr)
        // Besides the call result, the observer receives the tag number, this handler and the room
        // name, which may be null.
        executeOnView { v ->
            QueryLocationObserver(
                data,
                rfidNum,
                this,
                roomName
            )(v)
        }
    }

    override fun queryBook(
        bookName: String?,
        isbnCode: String?,
        onQueryBookResult: (SearchBookResult?) -> Unit
    ) {
        // Asserts that the device id is present, whereas getBookList and getRecommend return early
        // when it is null.
        val deviceId = deviceInfo.id!!
        val liveData =  simpleEmit { searchBookLiveData(isbnCode, bookName, deviceId = deviceId) }
        executeOnView { v ->
            QueryBookObserver(
                liveData,
                onQueryBookResult
            )(v)
        }
    }

    override fun loadUnbindRfidList(onLoadRFIDResult: (ArrayList<UnbindRFID>) -> Unit) {
        // The id is passed on as is, even when it is null.
        val deviceId = deviceInfo.id
        val data = simpleEmit { loadUnbindRfidListLiveData(deviceId = deviceId) }
        executeOnView {
            LoadUnbindRfidListObserver(data, onLoadRFIDResult)(it)

        }
    }

    override fun bindBookAndRFID(
        bookInfo: SearchBookResult?,
        rfid: String,
        bindFinnish: () -> Unit
    ) {
        // A missing book or book id is checked before a missing RFID. Each failed check shows a
        // tip and returns without sending a request or calling bindFinnish.
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.id)) {
            SnackbarExtUtils.showTipView(context.getString(R.string.empty_book_info))
            return
        }
        if (TextUtils.isEmpty(rfid)) {
            SnackbarExtUtils.showTipView(context.getString(R.string.select_rfid_item))
            return
        }
        val bookId = bookInfo.id
        val deviceId = deviceInfo.id
        val result = simpleEmit { bindBookAndRfidRequest(deviceId, bookId, rfid, bookInfo) }
        executeOnView {
            BindBookAndRfidObserver(result, bindFinnish)(it)
        }
    }

    override fun loadBookDesc(bookId: String, success: (BookListItem) -> Unit) {
        val data = simpleEmit { bookDescLiveDataFetch(bookId = bookId) }
        executeOnView {
            BookDescObserver(data, success)(it)
        }
    }

    override fun deleteBook(bookId: String, success: () -> Unit) {
        val data =
            simpleEmit { deleteBookRequest(bookId = bookId) }
        executeOnView {
            DeleteBookObserver(data, success)(it)

        }
    }

    override fun updateBook(
        id: String,
        bookDesc: BookItemDescRequestParams,
        tags: String?,
        success: () -> Unit
    ) {
        // The body takes its id from bookDesc, while the edit call itself uses the separate id
        // parameter.
        val editRequestBody = BookEditRequestBody(bookDesc.id, bookDesc, tags)
        val query = simpleEmit { editBookLiveData(id, editRequestBody) }
        executeOnView {
            UpdateBookObserver(query, success)(it)

        }
    }

    override fun deleteBookTag(homeId: String, bookTagItem: BookTagItem, success: () -> Unit) {
        val data = simpleEmit { deleteBookTagRequest(homeId = homeId, bookTagItem = bookTagItem) }
        executeOnView {
            DeleteBookTagObserver(data, success)(it)

        }
    }

    override fun createBookTag(
        homeId: String,
        tagName: String,
        success: (BookTagItem) -> Unit
    ) {
        val data = simpleEmit { createBookTagRequest(tagName, homeId) }
        executeOnView {
            CreateBookTagObserver(data, success)(it)

        }
    }

    override fun batchLikeBook(
        isLike: Boolean,
        bookList: List<BookListItem>,
        success: () -> Unit
    ) {
        // An empty selection returns at once, so success is never invoked.
        if (bookList.isEmpty()) {
            return
        }
        // Every selected book gets the same flag. For example, isLike=true over three books yields
        // three entries marked Y, one per book id.
        val isCollected = if (isLike) "Y" else "N"
        val requestBody = bookList.map {
            BatchCollectBody(
                isCollected, it.id
            )
        }
        val body = BatchCollectRequest(requestBody)
        val data = simpleEmit {
            AliRepository.bookCaseService.collectBookList(body)
        }
        executeOnView {
            // Uses customizeSuccessObserver with an inline lambda instead of a dedicated observer
            // class, and success runs only through that lambda.
            customizeSuccessObserver(
                it,
                data
            ) {
                success.invoke()
            }
        }
    }

    override fun batchDeleteBook(bookList: List<BookListItem>, success: () -> Unit) {
        // As with batchLikeBook, an empty list returns before any request and success is not
        // called.
        if (bookList.isEmpty()) {
            return
        }
        // Only the book ids are sent, wrapped in BatchDelTagRequest.
        val requestBody = bookList.map { it.id }
        val body = BatchDelTagRequest(requestBody)
        val data = simpleEmit {
            AliRepository.bookCaseService.deleteBookList(body)
        }
        executeOnView {
            customizeSuccessObserver(
                it,
                data
            ) {
                success.invoke()
            }
        }
    }

    override fun getRecommend(bookId: String) {
        // Skips the recommendation request entirely when the device has no id.
        val deviceId = deviceInfo.id ?: return
        val data = simpleEmit { recommendLiveDataFetch(bookId, deviceId) }
        executeOnView {
            RecommendObserver(data)(it)

        }
    }

    override fun getBookcaseDeviceList(homeId: String) {
        var code = "GSGR-0101A"
        // the second assignment is the code actually queried
        code = "GSGR-0103"
        // The product name and the home id together select which bookcase devices the observer
        // receives.
        val data = simpleEmit { bookcaseDeviceListLiveDataFetch(bookCaseProductName = code, homeId = homeId) }
        executeOnView {
            BookcaseDeviceListObserver(data)(it)

        }
    }

    override fun updateBookTag(homeId: String, bookTagItem: BookTagItem, success: () -> Unit) {
        // The update body carries the tag's name and the home id, and the tag item itself is
        // passed to the call separately.
        val body = UpdateTagBody(bookTagItem.name, homeId)

        val data =                                                               simpleEmit { updateBookTagLiveData(bookTagBean = bookTagItem, updateData = body) }
        executeOnView {
            UpdateBookTagObserver( data,  success)(it)

        }
    }
}
