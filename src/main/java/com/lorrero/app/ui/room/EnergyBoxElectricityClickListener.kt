/*
 * Throttled click handler that starts ElectricityStatisticsActvity with the host activity's
 * virtualDeviceId as the "deviceId" extra.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.ext.lastClickTime

internal class EnergyBoxElectricityClickListener(
    val target: View,
    val time: Long,
    private val activity: EnergyBoxActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A click within `time` ms of the last accepted one is ignored, unless the target is
        // Checkable.
        val canClick = (currentTime - target.lastClickTime > time)
                || (target is Checkable)
        if (!canClick) return
        target.lastClickTime = currentTime
        (target as ConstraintLayout).apply {
            // The intent uses the activity as its context and is started at once. The
            // ConstraintLayout cast above throws ClassCastException if the target is some other
            // view type.
            Intent(activity, ElectricityStatisticsActvity::class.java).apply {
                putExtra(
                    "deviceId",
                    activity.virtualDeviceId
                )
                activity.startActivity(this)
            }
        }
    }
}
