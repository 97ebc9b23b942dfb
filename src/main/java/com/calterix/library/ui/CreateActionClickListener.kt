/*
 * Debounces clicks on a ConstraintLayout and, once a room is chosen, opens a two-item bottom sheet
 * built from the activity's ifItem. The picked item goes to an ActionDeviceLauncher.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class CreateActionClickListener(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            // The time is stored before the room check, so a click rejected for having no room
            // still restarts the debounce window.
            targetView.setLastClickTime(currentClickTime)
            (targetView as ConstraintLayout).apply {
                if (activity.room == null) {
                    activity.toast("请选择房间")
                    return
                }
                BottomSheetDialogs.twoItemDialog(activity, activity.ifItem, ActionDeviceLauncher(activity))
            }
        }
    }
}
