/*
 * Debounced click listener that only dismisses the tip dialog; repeated taps within the interval
 * do nothing, and the timestamp is kept on clickView.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class DialogTipCancelListener(private val clickView: View, private val interval: Long, private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            dialog.dismiss()
        }
    }
}
