/*
 * A full-screen yes/no dialog that shows a title and a message. open() stores the texts and the
 * callback on a new instance before showing it, and initView later copies the texts into the
 * views. Confirm closes the dialog and then runs the callback, while Cancel only closes it.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.dialog_confirm.view.*

class ConfirmDialog : BaseFragmentDialog() {
    // These fields are set only by open(); a dialog recreated by the system shows empty texts and
    // Confirm then only dismisses it.
    private var title: String = ""
    private var message: String = ""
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
        contentView.tvTitle.text = title
        contentView.tvMessage.text = message
        contentView.btnCancel.onClick { onCancel() }
        contentView.btnConfirm.onClick { onConfirm() }
    }


    // The dismiss is requested before the callback runs, so the callback always fires after the
    // close has been asked for.
    private fun onConfirm() {
        this.dismiss()
        onConfirm?.invoke()
    }

    private fun onCancel() {
        this.dismiss()
    }

    override fun getLayoutIds() = R.layout.dialog_confirm

    companion object {
        fun open(
            fragmentManager: FragmentManager,
            title: String,
            message: String,
            onConfirm: () -> Unit
        ) {
            val dialog = ConfirmDialog()
            dialog.onConfirm = onConfirm
            dialog.title = title
            dialog.message = message
            // The tag is the class name, so every ConfirmDialog is added under the same tag.
            dialog.show(fragmentManager, ConfirmDialog::class.java.simpleName)
        }
    }
}
