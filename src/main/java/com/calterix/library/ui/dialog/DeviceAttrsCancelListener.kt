/*
 * Throttled dismiss handler: a click closes dialog only if more than time milliseconds have passed
 * since the last accepted click on singleClick, or singleClick is Checkable.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DeviceAttrsCancelListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            // Only the dialog is closed; no callback runs.
            dialog.dismiss()
        }
    }
}
