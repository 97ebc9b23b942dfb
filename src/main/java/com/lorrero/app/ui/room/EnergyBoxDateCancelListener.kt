/*
 * Throttled click handler that dismisses the given MaterialDialog, used as the cancel action of a
 * date dialog.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

internal class EnergyBoxDateCancelListener(
    val target: View,
    val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A Checkable target skips the time window, so each click on it is handled.
        val canClick = (currentTime - target.lastClickTime > time)
                || (target is Checkable)
        if (!canClick) return
        // The time is stamped before acting, so repeated taps within the window return early.
        target.lastClickTime = currentTime
        (target as TextView).apply {
            dialog.dismiss()
        }
    }
}
