/*
 * Closes the dialog on a throttled click: a click counts only if more than time milliseconds have
 * passed since the last counted click on target, or if target is Checkable.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

class DialogCancelClickListener (
    private val target: View,
    private val time: Long,
    private val dialog: MaterialDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = target.lastClickTime
            if (((currentTime - lastClickTime) > time) || target is Checkable) {
                // The time is stored on target, not on v, so the throttle is kept per target view.
                target.lastClickTime = currentTime
                dialog.dismiss()
            }
        }
    }
