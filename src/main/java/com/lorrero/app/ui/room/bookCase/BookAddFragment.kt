/*
 * Runs a three-step flow that binds a book to an RFID tag. Step 1 looks up the book from the typed
 * text or the scanned text. Step 2 shows the match. Step 3 lists unbound tags so one can be chosen
 * and bound. The scan service runs from initView until onDestroyView. A Timer created in onResume
 * and cancelled in onPause reloads the tag list while step 3 is visible. bookInfo carries the
 * lookup result from step 1 to the bind call.
 */
package com.lorrero.app.ui.room.bookCase

import android.text.TextUtils
import android.view.View
import cn.calterix.base.data.model.bookcase.SearchBookResult
import cn.calterix.base.utils.SnackbarExtUtils
import com.blankj.utilcode.util.CollectionUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.adapter.RFIDListAdapter
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.fragment_book_add.view.*
import java.util.Timer
import java.util.TimerTask

class BookAddFragment : BaseBookCaseFragment() {
    private var bookInfo: SearchBookResult? = null

    override fun initView(view: View) {
        super.initView(view)
        view.recyclerView.adapter = rfidListAdapter
        requireBookCaseActivity()?.startScanService()
    }

    override fun getLayoutId() = R.layout.fragment_book_add

    override fun initListener(view: View) {
        super.initListener(view)
        view.btnNextStep1.onClick {
            searchBook()
        }
        view.btnNextStep2.onClick {
            showStep3()
        }
        view.btnNextStep3.onClick {
            bindBook()
        }
        view.linearLayoutScan.onClick {
            openScan()
        }
    }

    private fun openScan() {
        requireBookCaseActivity()?.showScanFragment()
    }

    /**
     * An empty result resets the scan area. A non-empty result clears the typed field, so only the
     * scanned value is used in the search.
     */
    fun onScanResult(result: String) {
        if (TextUtils.isEmpty(result)) {
            requireView().tvScan.text = ""
            requireView().ivScan.visibility = View.VISIBLE
        } else {
            requireView().etBookName.setText("")
            requireView().tvScan.text = result
            requireView().ivScan.visibility = View.GONE
        }
    }

    private fun searchBook() {
        // The typed text is passed as isbn and the scanned text as bookName. The search goes ahead
        // if either one is non-empty.
        val isbn = requireView().etBookName.text?.trim().toString()
        val bookName = requireView().tvScan.text.trim().toString()
        if (TextUtils.isEmpty(isbn) && TextUtils.isEmpty(bookName)) {
            SnackbarExtUtils.showTipView(getString(R.string.input_book_name_or_isbn))
            return
        }
        requireAttrHandler()?.queryBook(isbn, bookName) {
            // Assigned before the null check, so a failed lookup replaces any earlier match with
            // null.
            bookInfo = it
            if (it == null) {
                SnackbarExtUtils.showTipView(getString(R.string.empty_book_result))
            } else {
                showStep2()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startTask()
    }

    override fun onPause() {
        super.onPause()
        stopTask()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireBookCaseActivity()?.stopScanService()
    }

    private var timer: Timer? = null

    private fun startTask() {
        timer = Timer()
        // The first run comes after 1 second, then one every 3 seconds, on the Timer's own thread.
        timer?.schedule(RfidTimeTask(), 1000, 3000)
    }

    private fun stopTask() {
        timer?.cancel()
        timer = null
    }

    /**
     * Count belongs to this task instance, so each resume starts again from zero. The 20th run,
     * about 58 seconds after the start (1 + 19 × 3), cancels the task.
     */
    inner class RfidTimeTask : TimerTask() {
        @Volatile
        private var count: Int = 0
        private val maxCount = 20
        override fun run() {
            // If step 3 is not showing when a run fires, the whole timer is cancelled and polling
            // ends until the next resume.
            if (requireView().step3.visibility == View.GONE) {
                stopTask()
                return
            }
            count++
            loadUnbindRfidList()
            if (count >= maxCount) {
                // This cancels only this task, not the Timer that holds it.
                cancel()
            }
        }

    }

    private fun showStep2() {
        requireView().step1.visibility = View.GONE
        requireView().step2.visibility = View.VISIBLE
        requireView().step3.visibility = View.GONE
    }

    private fun showStep3() {
        requireView().step1.visibility = View.GONE
        requireView().step2.visibility = View.GONE
        requireView().step3.visibility = View.VISIBLE
        loadUnbindRfidList()
    }

    private fun bindBook() {
        val selectRfid = rfidListAdapter.getSelectRfid()
        // The success callback shows a tip, then goes back and refreshes in that order, using
        // step3 as the view argument.
        requireAttrHandler()?.bindBookAndRFID(bookInfo, selectRfid) {
            SnackbarExtUtils.showTipView(getString(R.string.bind_book_success))
            requireBookCaseActivity()?.onBack(requireView().step3)
            requireBookCaseActivity()?.onRefreshClick(requireView().step3)
        }
    }

    /**
     * Created with the fragment, so initView can attach it right away.
     */
    private val rfidListAdapter = RFIDListAdapter()

    private fun loadUnbindRfidList() {
        requireAttrHandler()?.loadUnbindRfidList {
            // The list is cleared first, so an empty or null result leaves no stale rows. The
            // count stays 0 in that case; for example, five tags give a tip of 5.
            rfidListAdapter.itemList.clear()
            var bindCount = 0
            if (CollectionUtils.isEmpty(it)) {
                showEmptyList()
            } else {
                showList()
                bindCount = it!!.size
                rfidListAdapter.itemList.addAll(it)
            }
            requireView().tvBindTip.text = getString(R.string.bind_rfod_count_tip, bindCount)
            rfidListAdapter.notifyDataSetChanged()
        }
    }

    private fun showList() {
        requireView().recyclerView.visibility = View.VISIBLE
        requireView().ivEmpty.visibility = View.GONE
        requireView().tvEmpty.visibility = View.GONE
    }

    private fun showEmptyList() {
        requireView().recyclerView.visibility = View.GONE
        requireView().ivEmpty.visibility = View.VISIBLE
        requireView().tvEmpty.visibility = View.VISIBLE
    }
}
