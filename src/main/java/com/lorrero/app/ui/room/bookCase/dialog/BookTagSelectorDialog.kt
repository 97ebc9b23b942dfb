/*
 * A full-screen dialog that lets the user pick one book tag from a list and passes it to a
 * callback. open() builds the instance, stores the callback and copies the tags into the adapter
 * before showing it. It is the only place shown that assigns onConfirm. Tapping a row marks it in
 * the adapter and remembers the tag. Confirm hands that tag over and closes, while Cancel only
 * closes. onDestroy empties the adapter and drops its handler.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.lorrero.app.ui.room.bookCase.adapter.BookTagAdapter
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_book_tag_selector.view.*

class BookTagSelectorDialog : BaseFragmentDialog() {
    private lateinit var onConfirm: (BookTagItem) -> Unit
    private val bookTagAdapter = BookTagAdapter()
    private var selectBookTagItem:BookTagItem? = null
    // Runs once the dialog window exists, so its layout attributes can be widened to fill the
    // screen.
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }

    override fun initView(contentView: View) {
        with(contentView) {
            // Only the latest tapped row is kept; tapping another row replaces both the highlight
            // and the remembered tag.
            bookTagAdapter.onItemClick = { bookTagItem, i, _ ->
                bookTagAdapter.selectedItem(i)
                selectBookTagItem = bookTagItem
            }
            recyclerViewTag.adapter = bookTagAdapter
            btnCancel.onClick {
                dismiss()
            }

            btnConfirm.onClick {
                // If no row has been tapped, Confirm does nothing and the dialog stays open.
                selectBookTagItem?.let {
                    onConfirm(it)
                    dismiss()
                }
            }
        }
    }

    override fun getLayoutIds(): Int {
        return R.layout.dialog_book_tag_selector
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler and the items leaves the adapter holding nothing from this dialog
        // after it is destroyed.
        bookTagAdapter.onItemClick = null
        bookTagAdapter.itemList.clear()
    }



    companion object {
        fun open(
            fragmentManager: FragmentManager,
            bookTagList: List<BookTagItem>,
            onConfirm: (BookTagItem) -> Unit,
        ) {
            val dialog = BookTagSelectorDialog()
            dialog.onConfirm = onConfirm
            dialog.bookTagAdapter.itemList.addAll(bookTagList)
            dialog.show(fragmentManager, BookTagSelectorDialog::class.java.simpleName)
        }
    }
}
