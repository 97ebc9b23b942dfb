/*
 * Opens the time-slot bottom sheet on a debounced ConstraintLayout click, seeded from the
 * activity's conditionRule. The picked result goes to TimeSlotSelectedAction, which writes it back
 * into that same rule.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class CreateTimeSlotClickListener(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as ConstraintLayout).apply {
                // Unset fields fall back to cycle "8", start "08:00" and end "06:00". The rule's
                // type is passed as stored.
                BottomSheetDialogs.timeSlot(activity, activity.conditionRule.cycleTime
                        ?: "8", activity.conditionRule.timeStart
                        ?: "08:00", activity.conditionRule.timeEnd ?: "06:00", activity.conditionRule.type, TimeSlotSelectedAction(activity))
            }
        }
    }
}
