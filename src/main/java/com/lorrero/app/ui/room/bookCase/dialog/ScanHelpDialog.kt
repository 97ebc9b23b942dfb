/*
 * Shows scan help in a dialog that onStart stretches to fill the window, with one OK button that
 * only dismisses it. open() takes no arguments, so the dialog holds no state of its own.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class ScanHelpDialog : BaseFragmentDialog() {

    companion object{
        fun open(fragmentManager: FragmentManager) {
            val dialog = ScanHelpDialog()
            dialog.show(fragmentManager, ScanHelpDialog::class.java.simpleName)
        }
    }

    override fun onStart() {
        super.onStart()
        // If the dialog has no window, the size is left unchanged and nothing fails.
        val dialogWindow = dialog?.window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT    //高度
            dialogWindow.attributes = lp
        }
    }
    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.btnOK).onClick{
            dismiss()
        }
    }

    override fun getLayoutIds() = R.layout.dialog_scan_help
}
