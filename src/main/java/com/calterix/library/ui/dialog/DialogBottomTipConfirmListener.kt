/*
 * Confirm handler for a bottom tip dialog: a debounced click on singleClick closes the dialog and
 * then runs block.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DialogBottomTipConfirmListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    private val block: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // A click exactly time ms after the last accepted one fails the strict test and is
        // dropped; Checkable views skip the check.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            // block is called after dismiss() and only for clicks that pass the debounce check.
            dialog.dismiss()
            block()
        }
    }
}
