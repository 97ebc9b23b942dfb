/*
 * Throttled click handler that opens the activity's date dialog for its current type and selected
 * time. When a date is picked, it stores the new time, refreshes the center text and reloads the
 * power list.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.calterix.base.ext.lastClickTime

internal class EnergyBoxDateClickListener(
    val target: View,
    val time: Long, private val activity: EnergyBoxActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        val canClick = (currentTime - target.lastClickTime > time)
                || (target is Checkable)
        if (!canClick) return
        target.lastClickTime = currentTime
        (target as TextView).apply {
            activity.showDateDialog(activity.type, activity.selectTime) {
                // selectTime is assigned before both refresh calls, so each of them runs after the
                // new date is stored.
                activity.selectTime = it
                activity.setCenterText()
                activity.getPowerList()
            }
        }
    }
}
