/*
 * Throttled click handler for the push alarm sheet's "我知道了" button, which dismisses the
 * MaterialDialog it was given.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

internal class EnergyBoxPushIKnowListener(
    val target: View,
    val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // With time 800, a second tap 500 ms after an accepted one returns early; a Checkable
        // target is never throttled.
        val canClick = (currentTime - target.lastClickTime > time)
                || (target is Checkable)
        if (!canClick) return
        target.lastClickTime = currentTime
        (target as TextView).apply {
            dialog.dismiss()
        }
    }
}
