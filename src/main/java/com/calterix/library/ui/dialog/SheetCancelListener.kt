/*
 * Dismisses a MaterialDialog on click, skipping any click that arrives within time milliseconds of
 * the last accepted one on singleClick; Checkable views always pass.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class SheetCancelListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // A dropped tap leaves the stamp unchanged, so the wait counts from the last accepted
        // click.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
        }
    }
}
