/*
 * Dismisses the given MaterialDialog on click. It ignores repeat clicks that come within time
 * milliseconds of the last accepted click, as stamped on singleClick.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DelayTimeCancelListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // With time 500 and a stamp of 1000, a click at 1400 is dropped. Checkable views skip the
        // check.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
        }
    }
}
