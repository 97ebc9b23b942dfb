/*
 * Debounced click listener that only dismisses the two-item dialog, ignoring taps within the
 * interval and keeping the timestamp on clickView.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class TwoItemCancelListener(private val clickView: View, private val interval: Long, private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            dialog.dismiss()
        }
    }
}
