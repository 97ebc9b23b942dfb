/*
 * Picks which two-item bottom sheet to show for adding a trigger, on a debounced ConstraintLayout
 * click once a room is chosen. The choice depends on how many triggers exist and, beyond one, on
 * the activity's sceneType. Each sheet hands the picked index to a different action class.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class CreateTriggerClickListener(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as ConstraintLayout).apply {
                if (activity.room == null) {
                    activity.toast("请选择房间")
                    return
                }
                // No trigger leads to TriggerAddFirstAction, exactly one to SceneTypeSelectAction
                // with selectItem, and two or more to the sceneType branch.
                when (activity.triggerAdater.data.size) {
                    1 -> BottomSheetDialogs.twoItemDialog(activity, activity.selectItem, SceneTypeSelectAction(activity))
                    0 -> BottomSheetDialogs.twoItemDialog(activity) { TriggerAddFirstAction(activity)(it) }
                    else -> when (activity.sceneType) {
                        0 -> BottomSheetDialogs.twoItemDialog(activity) { SceneTypeTriggerAction(activity)(it) }
                        1 -> BottomSheetDialogs.twoItemDialog(activity, activity.oneItem, SceneTypeConditionAction(activity))
                    }

                }

            }
        }
    }
}
