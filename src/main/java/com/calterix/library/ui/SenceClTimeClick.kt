/*
 * Opens the scene rule's time-slot bottom sheet, using the same click debounce as the row clicks.
 * Missing rule fields fall back to cycleTime "8", start "08:00" and end "06:00". The chosen slot
 * is then applied by SenceClTimeSlot.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import com.calterix.library.etx.lastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class SenceClTimeClick(
    private val target: View,
    private val time: Long, private val activity: SenceDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - target.lastClickTime > time || target is Checkable) {
            target.lastClickTime = currentTime
            BottomSheetDialogs.timeSlot(
                activity, activity.sceneRuleEntity.cycleTime ?: "8", activity.sceneRuleEntity.timeStart ?: "08:00",activity.sceneRuleEntity.timeEnd ?: "06:00",activity.sceneRuleEntity.type, SenceClTimeSlot(activity)
            )
        }
    }
}
