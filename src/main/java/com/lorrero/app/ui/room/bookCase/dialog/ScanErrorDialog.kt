/*
 * Offers a full-window choice after a scan error. open() stores a confirm callback on a new
 * instance and shows it, onStart stretches the window, and initView binds the cancel and confirm
 * buttons. Both buttons dismiss the dialog, but only confirm also runs the stored callback.
 */
package com.lorrero.app.ui.room.bookCase.dialog

import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import cn.calterix.base.dev.handler.tvStand.base.BaseFragmentDialog

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class ScanErrorDialog : BaseFragmentDialog() {
    /**
     * Only open() sets this, so it is null in a dialog recreated by the system, and confirm then
     * only dismisses.
     */
    private var onConfirm: (() -> Unit)? = null
    companion object{
        fun open(fragmentManager: FragmentManager, onConfirm: () -> Unit) {
            val dialog = ScanErrorDialog()
            dialog.onConfirm = onConfirm
            dialog.show(fragmentManager, ScanErrorDialog::class.java.simpleName)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog?.window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT    //高度
            dialogWindow.attributes = lp
        }
    }
    override fun initView(contentView: View) {
        contentView.findViewById<TextView>(R.id.btnCancel).onClick{
            onCancel()
        }
        contentView.findViewById<TextView>(R.id.btnConfirm).onClick{
            onConfirm()
        }
    }

    /**
     * Dismissal is requested before the callback runs, so the callback runs with this dialog
     * already on its way out.
     */
    private fun onConfirm() {
        dismiss()
        onConfirm?.invoke()
    }

    private fun onCancel() {
        dismiss()
    }

    override fun getLayoutIds() = R.layout.dialog_scan_error
}
