/*
 * A full-screen dialog for entering a book tag name, used both for a new tag and for an existing
 * one. When open() receives a BookTagItem, its name pre-fills the field and the item is passed
 * back with the text. Confirm does not close the dialog. Instead, the callback receives the dialog
 * itself, the typed name and the item, and can dismiss it when done.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import cn.calterix.base.data.model.bookcase.BookTagItem
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_create_book_tag.view.*

class CreateBookTagDialog : BaseFragmentDialog() {
    private var title: String = ""
    // Null means a new tag; otherwise this is the tag being edited, and it is returned unchanged
    // to the callback.
    var bookTagItem: BookTagItem? = null
    private var onConfirm: ((CreateBookTagDialog, String, BookTagItem?) -> Unit)? = null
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
        contentView.tvTitle.text = title
        contentView.btnCancel.onClick { onCancel() }

        contentView.btnConfirm.onClick {
            val bookName = view!!.etBookName.text.toString()
            // Only an empty string is rejected, so a name of "  " is passed on as typed.
            if (bookName.isEmpty()) return@onClick
            onConfirm?.invoke(this, bookName, bookTagItem)
        }
        // Pre-fills the field after the listeners are set, so an edited tag starts with its
        // current name.
        bookTagItem?.let {
            contentView.etBookName.setText(it.name)
        }

    }

    private fun onCancel() {
        this.dismiss()
    }

    override fun getLayoutIds() = R.layout.dialog_create_book_tag

    companion object {
        fun open(
            fragmentManager: FragmentManager,
            title: String,
            bookTagItem: BookTagItem? = null,
            onConfirm: (CreateBookTagDialog, String, BookTagItem?) -> Unit
        ) {
            val dialog = CreateBookTagDialog()
            dialog.onConfirm = onConfirm
            dialog.title = title
            dialog.bookTagItem = bookTagItem
            dialog.show(fragmentManager, CreateBookTagDialog::class.java.simpleName)
        }
    }
}
