/*
 * Shows a title and a message with two buttons: cancel calls onClick with false and confirm calls
 * it with true. The dialog dismisses only when onClick returns true, so the caller decides whether
 * each choice closes it.
 */
package com.lorrero.app.ui.base

import android.view.View
import android.widget.TextView

import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.setClick

import com.lorrero.app.R

class TipDialogFg(
    val tip: String,
    val title: String = "提示",
    val onClick: (confirm: Boolean) -> Boolean
) : BaseDialogFg() {
    override fun getRootId() = R.layout.fg_dialog_tip
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<TextView>(R.id.tvTip).text = tip
        requireView().findViewById<TextView>(R.id.tvCancel).setClick {
            if (onClick.invoke(false)) dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).setClick {
            if (onClick.invoke(true)) dismiss()
        }
    }
}
