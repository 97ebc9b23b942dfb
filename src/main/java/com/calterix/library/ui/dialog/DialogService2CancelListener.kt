/*
 * Debounced click listener whose only effect is to dismiss the given MaterialDialog; the
 * last-click time is kept on clickView, not on the view passed to onClick.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class DialogService2CancelListener(private val clickView: View, private val interval: Long, private val dialog: MaterialDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
            dialog.dismiss()
        }
    }
}
