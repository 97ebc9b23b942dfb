/*
 * Click handler that opens BoxActivity from EnergyBoxActivity, passing the activity's tempList and
 * ECND68CM as extras. Clicks are throttled per view: a click counts only when more than `time`
 * milliseconds have passed since the lastClickTime stored on the target, unless the target is
 * Checkable.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.lastClickTime

internal class EnergyBoxBoxClickListener(
    val target: View, val time: Long, private val activity: EnergyBoxActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // For example, with time 800 and the last accepted click at 1000, a click at 1500 is
        // dropped and a click at 1900 passes.
        val canClick = (currentTime - target.lastClickTime > time)
                || (target is Checkable)
        if (!canClick) return
        target.lastClickTime = currentTime
        (target as ConstraintLayout).apply {
            // No screen opens while ECND68CM is null, yet lastClickTime has already been updated.
            if (activity.ECND68CM != null) {
                Intent(activity, BoxActivity::class.java).apply {
                    putParcelableArrayListExtra(
                        "tempList",
                        activity.tempList
                    )
                    // The property is read again after the null check, hence the `!!`.
                    putExtra("ecnd68cm", activity.ECND68CM!!)
                    activity.startActivity(this)
                }
            }
        }
    }
}
