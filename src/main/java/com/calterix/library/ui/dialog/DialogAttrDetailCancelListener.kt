/*
 * Closes its MaterialDialog on click, with the same stamp-based throttle: a click within time
 * milliseconds of the last accepted one on singleClick is ignored.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DialogAttrDetailCancelListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // Checkable views bypass the wait, so every toggle dismisses.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
        }
    }
}
