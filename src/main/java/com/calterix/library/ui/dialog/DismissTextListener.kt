/*
 * Dismisses the dialog on an accepted click, with no callback. A click is accepted when more than
 * time milliseconds have passed since the target's last recorded click, or when the target is
 * Checkable.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DismissTextListener(
        private val target: View,
        private val time: Long,
        private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTimeMillis
            dialog.dismiss()
        }
    }
}
