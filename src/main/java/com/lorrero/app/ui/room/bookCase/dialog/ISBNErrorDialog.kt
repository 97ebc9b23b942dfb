/*
 * A full-screen dialog whose text comes entirely from its layout, with a Cancel and a Confirm
 * button. open() stores a callback on a new instance and shows it. Confirm closes the dialog and
 * runs that callback, while Cancel only closes it. Nothing else is passed in.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_isbn_error.view.*

class ISBNErrorDialog : BaseFragmentDialog() {
    private var onConfirm: (() -> Unit)? = null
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
        contentView.btnCancel.onClick { onCancel() }
        contentView.btnConfirm.onClick { onConfirm() }
    }


    // If the instance was not made through open(), onConfirm is null and Confirm only closes the
    // dialog.
    private fun onConfirm() {
        this.dismiss()
        onConfirm?.invoke()
    }

    private fun onCancel() {
        this.dismiss()
    }

    override fun getLayoutIds() = R.layout.dialog_isbn_error

    companion object {
        fun open(
            fragmentManager: FragmentManager,
            onConfirm: () -> Unit
        ) {
            // The callback is the only state set before show; the layout supplies all the
            // displayed text.
            val dialog = ISBNErrorDialog()
            dialog.onConfirm = onConfirm
            dialog.show(fragmentManager, ISBNErrorDialog::class.java.simpleName)
        }
    }
}
