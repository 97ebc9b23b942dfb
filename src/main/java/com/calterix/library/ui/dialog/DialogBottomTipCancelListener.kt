/*
 * Click handler that dismisses dialog unless the tap comes too soon after the previous accepted
 * one, measured from the stamp on singleClick.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DialogBottomTipCancelListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // Example: with time 300 and a stamp of 2000, a click at 2301 passes and sets the stamp to
        // 2301.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
        }
    }
}
