/*
 * Shows a bookcase list in a small popup anchored to a view. The popup is built lazily on the
 * first call to showAsDropDown or dismiss. At that point the layout is inflated, its list is bound
 * to the public adapter, and the window gets a fixed width and a content-sized height. Callers
 * fill the adapter themselves, and the same popup is reused on later calls.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.blankj.utilcode.util.SizeUtils
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.adapter.BookcaseListAdapter
import kotlinx.android.synthetic.main.dialog_book_case_selector.view.*
import me.jessyan.autosize.utils.AutoSizeUtils

class BookCaseSelectorDialog(val context: Context) {
    val adapter = BookcaseListAdapter()
    private val popupWin by lazy {
        createPopupWindow()
    }

    private fun createPopupWindow(): PopupWindow {
        val contentView = View.inflate(context, R.layout.dialog_book_case_selector, null)
        initView(contentView)
        // The width is fixed at 110 dp through AutoSizeUtils, while the height follows the list
        // content.
        return PopupWindow(contentView, AutoSizeUtils.dp2px(context, 110f), WRAP_CONTENT).apply {
            isOutsideTouchable = true
        }
    }

    private fun initView(contentView: View) {
        with(contentView) {
            recyclerView.adapter = adapter

        }
    }

    fun showAsDropDown(target: View) {
        // The popup is shifted 50 dp right and 10 dp down from the anchor, converted with
        // SizeUtils rather than AutoSizeUtils.
        popupWin.showAsDropDown(target, SizeUtils.dp2px(50f), SizeUtils.dp2px(10f), Gravity.CENTER)
    }

    fun dismiss(){
        popupWin.dismiss()
    }

}
