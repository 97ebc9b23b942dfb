/*
 * Debounced confirm handler for a tip dialog. It dismisses the dialog first and then runs the
 * caller's no-argument block, so block runs only for clicks that pass the interval check.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class DialogTipConfirmListener(private val clickView: View, private val interval: Long, private val dialog: MaterialDialog, private val block: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime= System.currentTimeMillis()
        // Ignore repeated clicks within the interval; checkable views always pass.
        if (currentClickTime- clickView.getLastClickTime()>interval||clickView is Checkable){
            clickView.setLastClickTime(currentClickTime)
              dialog.dismiss()
              block()
        }
    }
}
