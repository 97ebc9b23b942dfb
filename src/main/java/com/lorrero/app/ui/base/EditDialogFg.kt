/*
 * Asks the user for one line of text, filling the title, hint, starting text and button labels
 * when the view is built. Cancel passes null to onClick and confirm passes the field's current
 * text. The dialog closes only when onClick returns true, so the caller can keep it open.
 */
package com.lorrero.app.ui.base

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.calterix.base.ui.BaseDialogFg
import cn.calterix.base.utils.setClick

import com.lorrero.app.R

class EditDialogFg(
    private val hint: String,
    private val title: String = "提示",
    private val confirmStr: String = "确定",
    private val cancelStr: String = "取消",
    private val defaultStr: String = "",
    val onClick: (text: String?) -> Boolean
) : BaseDialogFg() {
    override fun getRootId() = R.layout.fg_dialog_edit
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<EditText>(R.id.etValue).hint = hint
        requireView().findViewById<EditText>(R.id.etValue).setText(defaultStr)
        requireView().findViewById<TextView>(R.id.tvConfirm).text = confirmStr
        requireView().findViewById<TextView>(R.id.tvCancel).text = cancelStr
        requireView().findViewById<TextView>(R.id.tvCancel).setClick {
            // Returning false leaves the dialog showing with the typed text kept.
            if (onClick.invoke(null)) dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).setClick {
            if (onClick.invoke(requireView().findViewById<EditText>(R.id.etValue).text.toString())) dismiss()
        }
    }
}
