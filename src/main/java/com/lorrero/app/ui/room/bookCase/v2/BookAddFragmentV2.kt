/*
 * Runs a multi-step screen that adds a book and binds it to one RFID tag. The current step is
 * shown by which of four sibling containers is visible: step1 picks typing or ISBN scanning,
 * step2_input or step2_scan holds the book form, and step3 confirms the result. When Next is
 * pressed and no tag is known yet, showScan_rfid starts the activity's scan service and a Timer
 * that calls loadUnbindRfid every three seconds. Pressing Next again once a single unbound tag
 * arrives sends the form values through bindBookAndRFID. The fields addType, unbindRFID, bookInfo
 * and timer are shared by these steps, and release clears them.
 */
package com.lorrero.app.ui.room.bookCase.v2

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.data.model.bookcase.TagFlowBean
import cn.calterix.base.data.model.bookcase.UnbindRFID
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.widget.tagflow.CloseableTagFlowView

import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.BaseBookCaseFragment
import com.lorrero.app.ui.room.bookCase.dialog.BookTagSelectorDialog
import com.lorrero.app.ui.room.bookCase.dialog.ISBNErrorDialog
import com.lorrero.app.ui.room.bookCase.dialog.ScanErrorDialog
import com.lorrero.app.ui.room.bookCase.dialog.ScanTipDialog
import com.qmuiteam.qmui.kotlin.onClick

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every show method sets the visibility of all four step containers, so exactly one step is on
 * screen after each call.
 */
class BookAddFragmentV2 : BaseBookCaseFragment() {

    /**
     * Holds at most one polling timer, because startTask cancels the old one first. It is null
     * when no polling is running.
     */
    private var timer: Timer? = null
    /**
     * Remembers which step-2 form to go back to after RFID polling ends, fails or is retried. It
     * starts as scan.
     */
    private var addType = AddType.scan

    /**
     * Marked volatile because RfidTimeTask.run reads it on the Timer thread, while loadUnbindRfid
     * writes it on the main thread. Null means no tag has been picked yet, and the Next buttons
     * then start polling instead of binding.
     */
    @Volatile
    private var unbindRFID: UnbindRFID? = null
    /**
     * Latest query result from queryBook. It is null when nothing has been looked up, when the
     * lookup found nothing, or after release; the scan form's Next refuses to continue while it is
     * null.
     */
    private var bookInfo: SearchBookResult? = null
    /**
     * Choices offered by the tag selector dialog. While it is empty, selectTag opens no dialog.
     */
    private var bookTagList = mutableListOf<BookTagItem>()

    override fun initView(view: View) {
        super.initView(view)
    }

    override fun initListener(view: View) {
        super.initListener(view)
        // The typing choice shows the input form directly; the scan choice opens the activity's
        // scan screen.
        requireView().findViewById<View>(R.id.step1).findViewById<LinearLayout>(R.id.itemInputInfo)
            .onClick {
                showStep2Input()
            }
        requireView().findViewById<View>(R.id.step1).findViewById<LinearLayout>(R.id.itemScan)
            .onClick {
                requireBookCaseActivity()?.showScanFragment()
            }
        // On the first press a tag is not yet known, so RFID polling starts; after loadUnbindRfid
        // sets unbindRFID, the same button runs bindInputBook.
        requireView().findViewById<View>(R.id.step2_input)
            .findViewById<TextView>(R.id.btnNext).onClick {
                if (unbindRFID == null) {
                    showScan_rfid()
                } else {
                    bindInputBook()
                }
            }
        // The scan form needs a book from the ISBN lookup before it either starts polling or
        // binds.
        requireView().findViewById<View>(R.id.step2_scan)
            .findViewById<TextView>(R.id.btnNext).onClick {
                if (bookInfo == null) {
                    SnackbarExtUtils.showTipView(getString(R.string.empty_book_result))
                    return@onClick
                }
                if (unbindRFID == null) {
                    showScan_rfid()
                } else {
                    bindScanBook()
                }
            }
        requireView().findViewById<View>(R.id.step3)
            .findViewById<TextView>(R.id.btnContinue).onClick {
                showStep1()
            }
        requireView().findViewById<View>(R.id.step3)
            .findViewById<TextView>(R.id.btnBack2List).onClick {
                requireBookCaseActivity()?.onBack(it)
            }
        requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
            .onClick {
                selectTag()
            }
        requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
            .onClick {
                selectTag()
            }
        // Both close listeners apply one rule: two or more remaining tags hide the add-tag buttons
        // on both forms, and fewer show them again. The forms stay in step because selectTag adds
        // each picked tag to both tag views.
        requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView)
            .onItemClose = object : CloseableTagFlowView.OnItemClose {
                override fun onItemClose(position: Int, tagFlowBean: TagFlowBean) {
                    if (requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView)
                            .getTagItems().size >= 2
                    ) {
                        requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.VISIBLE
                    }
                }
            }
        requireView().findViewById<CloseableTagFlowView>(R.id.inputCloseableTagFlowView)
            .onItemClose = object : CloseableTagFlowView.OnItemClose {
                override fun onItemClose(position: Int, tagFlowBean: TagFlowBean) {
                    if (requireView().findViewById<CloseableTagFlowView>(R.id.inputCloseableTagFlowView)
                            .getTagItems().size >= 2
                    ) {
                        requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.GONE
                        requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
                            .visibility = View.VISIBLE
                    }
                }
            }
    }

    /**
     * Copies the items into this fragment's own list, so the caller's list object is not kept.
     */
    fun onUpdateBookTagList(bookTagList: List<BookTagItem>) {
        this.bookTagList.clear()
        bookTagList.forEach {
            this.bookTagList.add(it)
        }
    }

    /**
     * Stops polling while paused; unbindRFID and bookInfo are left as they are.
     */
    override fun onPause() {
        super.onPause()
        stopTask()
    }

    /**
     * Clears the polling, the scan service, the stored book and tag, and both forms when the view
     * goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        release()
    }

    /**
     * True while either step-2 container is visible, whether it shows a form or the RFID wait
     * section.
     */
    fun isBackToStep1(): Boolean {
        if (requireView().findViewById<View>(R.id.step2_input).visibility == View.VISIBLE ||
            requireView().findViewById<View>(R.id.step2_scan).visibility == View.VISIBLE
        ) {
            return true
        }
        return false
    }

    /**
     * True only while step2_scan is visible with its RFID wait section shown; false if
     * itemRfidScan is not found.
     */
    fun isShowScanStep(): Boolean {
        return requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.itemRfidScan)
            ?.let {
                requireView().findViewById<View>(R.id.step2_scan).visibility == View.VISIBLE &&
                        requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.itemRfidScan).visibility == View.VISIBLE
            }
            ?: false
    }

    /**
     * Returns to the step-2 form that matches addType.
     */
    fun scanBackup() {
        if (addType == AddType.input) {
            showStep2Input()
        } else {
            showStep2Scan()
        }
    }

    /**
     * Besides showing step1, stops the scan service and calls release, so the next attempt starts
     * with empty forms and no stored book or tag.
     */
    fun showStep1() {
        requireView().findViewById<View>(R.id.step1).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.step2_input).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_scan).visibility = View.GONE
        requireView().findViewById<View>(R.id.step3).visibility = View.GONE
        requireBookCaseActivity()?.stopScanService()
        release()
    }

    /**
     * Resets the button to its Next label. If a tag was already found, it switches the label to
     * the bind text and hides the loading shown by showScan_rfid.
     */
    private fun showStep2Input() {
        addType = AddType.input

        requireView().findViewById<View>(R.id.step1).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_input).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.step2_scan).visibility = View.GONE
        requireView().findViewById<View>(R.id.step3).visibility = View.GONE

        requireView().findViewById<View>(R.id.step2_input)
            .findViewById<TextView>(R.id.btnNext).text = "下一步"
        if (unbindRFID != null) {
            requireView().findViewById<View>(R.id.step2_input)
                .findViewById<TextView>(R.id.btnNext).text = "绑定"
            requireBookCaseActivity()?.dismissLoading()
        }
    }

    /**
     * Brings back the scan form inside step2_scan: the button and form become visible, the RFID
     * wait section is hidden, and the scan service is stopped.
     */
    private fun showStep2Scan() {
        addType = AddType.scan
        requireView().findViewById<View>(R.id.step1).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_input).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_scan).findViewById<TextView>(R.id.btnNext)
            .visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.step2_scan).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.step2_scan).findViewById<ScrollView>(R.id.itemInput)
            .visibility  = View.VISIBLE
        requireView().findViewById<View>(R.id.step2_scan)
            .findViewById<LinearLayout>(R.id.itemRfidScan).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_scan).findViewById<TextView>(R.id.btnNext).text =
            "下一步"
        if (unbindRFID != null) {
            requireView().findViewById<View>(R.id.step2_scan).findViewById<TextView>(R.id.btnNext).text =
                "绑定"
            requireBookCaseActivity()?.dismissLoading()
        }
        requireView().findViewById<View>(R.id.step3).visibility = View.GONE
        requireBookCaseActivity()?.stopScanService()
    }

    /**
     * The RFID wait section lives inside step2_scan and is used for the input path too, which is
     * why isShowScanStep and loadUnbindRfid check step2_scan. The method starts the scan service
     * and the polling timer, then shows loading until a tag arrives or polling gives up.
     */
    internal fun showScan_rfid() {
        requireView().findViewById<View>(R.id.step1).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_input).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_scan).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.step2_scan).findViewById<TextView>(R.id.btnNext).visibility =
            View.GONE
        requireView().findViewById<View>(R.id.step2_scan).findViewById<ScrollView>(R.id.itemInput).visibility  = View.GONE
        requireView().findViewById<View>(R.id.step2_scan)
            .findViewById<LinearLayout>(R.id.itemRfidScan).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.step3).visibility = View.GONE
        requireBookCaseActivity()?.startScanService()
        startTask()
        requireBookCaseActivity()?.showLoading()
    }

    /**
     * Calls release after switching, so the stored book, the tag and both forms are cleared once
     * binding has succeeded.
     */
    private fun showStep3() {
        requireView().findViewById<View>(R.id.step1).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_input).visibility = View.GONE
        requireView().findViewById<View>(R.id.step2_scan).visibility = View.GONE
        requireView().findViewById<View>(R.id.step3).visibility = View.VISIBLE
        release()
    }

    /**
     * Looks up a book by the typed title with an empty ISBN. A hit is written into the fields by
     * bindBookInfo, and bindScanBook then binds it using the step2_scan field values.
     */
    private fun bindInputBook() {
        val title = requireView().findViewById<EditText>(R.id.inputBookName).text.toString().trim()
        requireAttrHandler()?.queryBook(title, "") {
            bookInfo = it
            if (it == null) {
                SnackbarExtUtils.showTipView(getString(R.string.empty_book_result))
                return@queryBook
            }
            bindBookInfo(it)
            bindScanBook()
        }
    }

    /**
     * Does nothing while bookInfo is null. Otherwise it overwrites the book's fields with the text
     * in step2_scan and takes the tags from getSelectedTag. The RFID comes from tvRFIDValue, which
     * loadUnbindRfid fills in.
     */
    private fun bindScanBook() {
        bookInfo?.let { book ->
            val rfid = requireView().findViewById<View>(R.id.step2_scan)
                .findViewById<EditText>(R.id.tvRFIDValue).text.toString().trim()
            book.title = requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvBookNameValue).text.toString().trim()
            book.author = requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvAuthorValue).text.toString().trim()
            book.publisher = requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvPublishValue).text.toString().trim()
            book.summary = requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvInfoValue).text.toString().trim()
            book.pubdate = requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvPublishTimeValue).text.toString().trim()
            book.createTime = requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvAddTimeValue).text.toString().trim()
            book.tags = getSelectedTag()
            // On success the screen moves to step3, a tip is shown, and the activity refresh runs
            // with the step3 view as its argument.
            requireAttrHandler()?.bindBookAndRFID(bookInfo, rfid) {
                showStep3()
                SnackbarExtUtils.showTipView(getString(R.string.bind_book_success))
                requireBookCaseActivity()?.onRefreshClick(requireView().findViewById(R.id.step3))
            }
        }
    }

    /**
     * Runs on the Timer thread. Each run, while no tag is known and step3 is hidden, it counts one
     * attempt and launches loadUnbindRfid on the main dispatcher.
     */
    inner class RfidTimeTask : TimerTask() {
        /**
         * Attempt limit: with a 1000 ms delay and a 3000 ms period, the seventh attempt runs about
         * 1 + 6 × 3 = 19 seconds after polling starts.
         */
        private val maxCount = 7
        @Volatile
        private var count = 0

        override fun run() {
            // Once a tag is known or step3 is showing, the whole timer is stopped through
            // stopTask.
            if (unbindRFID == null && requireView().findViewById<View>(R.id.step3).visibility != View.VISIBLE) {
                count++
                lifecycleScope.launch(Dispatchers.Main) {
                    loadUnbindRfid()
                }
                if (count >= maxCount) {
                    // Cancels only this task; the timer field stays set until stopTask or the next
                    // startTask.
                    cancel()
                    // The UI changes are posted to a view so that they run on the main thread
                    // rather than the Timer thread.
                    requireView().findViewById<View>(R.id.step3).post {
                        requireBookCaseActivity()?.dismissLoading()
                        if (addType == AddType.scan) {
                            showStep2Scan()
                        } else {
                            showStep2Input()
                        }
                        // The error dialog's action calls showScan_rfid, which starts a new timer
                        // with a fresh task whose count begins at zero.
                        ScanErrorDialog.open(childFragmentManager) {
                            showScan_rfid()
                        }
                    }
                }
            } else {
                stopTask()
            }
        }
    }

    /**
     * 选中某一个标签
     */
    private fun selectTag() {
        // Reads the tags of whichever form is visible; when the input form is hidden, step2_scan's
        // tags are used.
        val tagItems = if (requireView().findViewById<View>(R.id.step2_input).visibility == View.VISIBLE) {
            requireView().findViewById<CloseableTagFlowView>(R.id.inputCloseableTagFlowView).getTagItems()
        } else {
            requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).getTagItems()
        }
        // Two tags is the limit, so no dialog opens when two are already picked or there are no
        // choices.
        if (bookTagList.isEmpty() || tagItems.size >= 2) {
            return
        }
        // The picked tag is added to both tag views. The count is taken as tagItems.size plus one;
        // for example, one existing tag makes two, which hides both add buttons.
        BookTagSelectorDialog.open(childFragmentManager, bookTagList) { tab ->
            requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView)
                .addTag(TagFlowBean(tab.id, tab.name))
            requireView().findViewById<CloseableTagFlowView>(R.id.inputCloseableTagFlowView)
                .addTag(TagFlowBean(tab.id, tab.name))
            if (tagItems.size + 1 >= 2) {
                requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
                    .visibility = View.GONE
                requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
                    .visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.step2_scan).findViewById<LinearLayout>(R.id.tvAddTag)
                    .visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.step2_input).findViewById<LinearLayout>(R.id.tvAddTag)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * 释放资源
     */
    private fun release() {
        // Polling is stopped before unbindRFID is cleared, so a scheduled run sees no leftover
        // state, and the scan service is stopped as well.
        stopTask()
        requireBookCaseActivity()?.stopScanService()
        unbindRFID = null
        bookInfo = null

        // Both forms are emptied; bookTagList is kept, so the tag choices remain available.
        resetStep2Input()
        resetStep2Scan()
    }

    /**
     * 重置录入信息
     */
    private fun resetStep2Input() {
        // Empties the title, RFID and info inputs and removes every tag from the input form's tag
        // view.
        requireView().findViewById<EditText>(R.id.inputBookName).setText("")
        requireView().findViewById<EditText>(R.id.inputRFID).setText("")
        requireView().findViewById<EditText>(R.id.inputInfo).setText("")
        requireView().findViewById<CloseableTagFlowView>(R.id.inputCloseableTagFlowView).clear()
    }

    /**
     * Empties every scan-form field, including the ISBN and RFID values, and removes its tags.
     */
    private fun resetStep2Scan() {
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvBookNameValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvAuthorValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvPublishValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvInfoValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvPublishTimeValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvRFIDValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvISBNValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvAddTimeValue).setText("")
        requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).clear()
    }

    /**
     * For an empty code, the screen goes back to step1, which also releases state, and an error
     * dialog offers to reopen scanning.
     */
    fun onScanResult(isbnCode: String) {
        if (TextUtils.isEmpty(isbnCode)) {
            showStep1()
            ISBNErrorDialog.open(childFragmentManager) {
                requireBookCaseActivity()?.showScanFragment()
            }
            return
        }
        // The scan form is shown and the ISBN filled in before the lookup, which uses an empty
        // title.
        showStep2Scan()
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvISBNValue).setText(isbnCode)
        // bookInfo is set even when the result is null, so a failed lookup also blocks the scan
        // form's Next.
        requireAttrHandler()?.queryBook("", isbnCode) {
            bookInfo = it
            if (it == null) {
                ISBNErrorDialog.open(childFragmentManager) {
                    requireBookCaseActivity()?.showScanFragment()
                }
                return@queryBook
            }
            bindBookInfo(it)
        }
    }

    /**
     * The input form gets only the title and summary, and only while it is visible. The scan-form
     * fields are always filled, because bindScanBook reads from them in both paths.
     */
    private fun bindBookInfo(bookInfo: SearchBookResult) {
        if (requireView().findViewById<View>(R.id.step2_input).visibility == View.VISIBLE) {
            requireView().findViewById<EditText>(R.id.inputBookName).setText(bookInfo.title)
            requireView().findViewById<EditText>(R.id.inputInfo).setText(bookInfo.summary)
        }

        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvBookNameValue).setText(bookInfo.title)
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvAuthorValue).setText(bookInfo.author)
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvPublishValue).setText(bookInfo.publisher)
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvInfoValue).setText(bookInfo.summary)
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvPublishTimeValue).setText(bookInfo.pubdate)
        requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvAddTimeValue).setText(bookInfo.createTime)
        requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).clear()
        // Only the first five comma-separated tags are kept, with their index as the id. For
        // example, "a,b,c,d,e,f" gives ids "0" to "4" for a to e, and f is dropped.
        if (!TextUtils.isEmpty(bookInfo.tags)) {
            val tags = mutableListOf<TagFlowBean>()
            bookInfo.tags.split(",").forEachIndexed { index, item ->
                if (index < 5) {
                    tags.add(TagFlowBean(index.toString(), item))
                }
            }
            requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).addTagList(tags)
        }
    }

    /**
     * Uses the visible form's tags and joins their values with commas, then cuts the trailing
     * comma. For example, values x and y give "x,y", and no tags give "".
     */
    private fun getSelectedTag(): String {
        var tags = requireView().findViewById<View>(R.id.step2_scan).findViewById<CloseableTagFlowView>(R.id.closeableTagFlowView).getTagItems()
        if (requireView().findViewById<View>(R.id.step2_input).visibility == View.VISIBLE) {
            tags = requireView().findViewById<CloseableTagFlowView>(R.id.inputCloseableTagFlowView).getTagItems()
        }
        if (tags.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        tags.forEach {
            sb.append(it.value).append(",")
        }
        return sb.substring(0, sb.length - 1)
    }

    /**
     * Cancels any earlier timer so only one polling timer runs. The first run comes after 1000 ms
     * and later runs every 3000 ms.
     */
    private fun startTask() {
        timer?.cancel()
        timer = Timer()
        timer?.schedule(RfidTimeTask(), 1000, 3000)
    }

    /**
     * Cancels every task on the timer and drops it, so a later startTask makes a new one.
     */
    private fun stopTask() {
        timer?.cancel()
        timer = null
    }

    /**
     * Fetches the list of unbound tags. A null or empty list changes nothing, and the timer's next
     * run asks again.
     */
    internal fun loadUnbindRfid() {
        requireAttrHandler()?.loadUnbindRfidList {
            if (it.isNullOrEmpty()) return@loadUnbindRfidList
            // More than one unbound tag cannot be told apart, so polling stops, the matching form
            // returns, and a tip dialog lets the user retry the RFID scan.
            if (it.size > 1) {
                stopTask()
                requireBookCaseActivity()?.dismissLoading()
                if (addType == AddType.scan) {
                    showStep2Scan()
                } else {
                    showStep2Input()
                }
                ScanTipDialog.open(childFragmentManager) {
                    showScan_rfid()
                }
                return@loadUnbindRfidList
            }

            // Exactly one tag: it is stored and written into both forms' RFID fields so that
            // either path can bind it.
            unbindRFID = it[0]
            requireView().findViewById<View>(R.id.step2_scan).findViewById<EditText>(R.id.tvRFIDValue)
                ?.setText(unbindRFID!!.rfid)
            requireView().findViewById<View>(R.id.step2_input).findViewById<EditText>(R.id.inputRFID)
                ?.setText(unbindRFID!!.rfid)
            requireBookCaseActivity()?.dismissLoading()
            // While the wait section in step2_scan is showing, the matching form comes back with
            // the bind label. Otherwise only a success tip is shown.
            if (requireView().findViewById<View>(R.id.step2_scan).visibility == View.VISIBLE) {
                if (addType == AddType.scan) {
                    showStep2Scan()
                } else {
                    showStep2Input()
                }
            } else {
                SnackbarExtUtils.showTipView("RFID识别成功")
            }
        }

    }

    /**
     * Supplies the layout that holds all four step containers.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_book_add_v2
    }
}
