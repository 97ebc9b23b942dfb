/*
 * Dismisses a MaterialDialog when clicked, unless the click falls within time milliseconds of the
 * previous accepted one; Checkable views are never throttled.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.Checkable
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.lastClickTime

class DeviceAttrListCancelListener(
    private val singleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // The difference is strict, so with time 0 a second click in the same millisecond is
        // dropped.
        if (currentClickTime - singleClick.lastClickTime > time || singleClick is Checkable) {
            singleClick.lastClickTime = currentClickTime
            dialog.dismiss()
        }
    }
}
