/*
 * Shows a scan tip in a full-window dialog whose single confirm button dismisses it and then runs
 * the callback passed to open(). There is no cancel button, and the callback runs only on confirm,
 * not when the dialog is closed in any other way.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class ScanTipDialog : BaseFragmentDialog() {
    /**
     * Set only in open(); a dialog recreated by the system has no callback, and the confirm
     * button then only dismisses it.
     */
    private var onConfirm: (() -> Unit)? = null
    companion object{
        fun open(fragmentManager: FragmentManager, onConfirm: () -> Unit) {
            val dialog = ScanTipDialog()
            dialog.onConfirm = onConfirm
            dialog.show(fragmentManager, ScanTipDialog::class.java.simpleName)
        }
    }

    override fun onStart() {
        super.onStart()
        // With no window the default size stays; otherwise width and height both become
        // MATCH_PARENT, so the dialog fills the screen.
        val dialogWindow = dialog?.window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT    //高度
            dialogWindow.attributes = lp
        }
    }
    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.btnConfirm).onClick{
            onConfirm()
        }
    }

    private fun onConfirm() {
        dismiss()
        onConfirm?.invoke()
    }

    override fun getLayoutIds() = R.layout.dialog_scan_tip
}
