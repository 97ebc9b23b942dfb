/*
 * On an accepted click, dismisses the dialog and then calls the callback with index 1. A click is
 * accepted when more than time milliseconds have passed since the last accepted one, or when the
 * target is Checkable.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DismissInvokeOneListener(
    private val target: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: (index: Int) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            dialog.dismiss()
            block.invoke(1)
        }
    }
}
