/*
 * On a debounced TextView click, checks that a trigger exists (skipped when auto is nonzero) and
 * that an action exists. It shows a toast and stops at the first failed check, then opens the save
 * bottom sheet with a SceneSaveHandler.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class CreateSaveClickListener(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as TextView).apply {
                if (activity.triggerAdater.data.size < 1 && activity.auto == 0) {
                    activity.toast("请选择执行条件")
                    return
                }
                if (activity.actionAdater.data.size < 1) {
                    activity.toast("请选择执行动作")
                    return
                }
                // index is -1 when room is null or not in roomList. isDefault is true only for a
                // room whose id is "-1".
                BottomSheetDialogs.saveAndCreate(activity, roomList = activity.roomList, index = activity.roomList.indexOf(activity.room), isDefault = "-1" == activity.room?.id, block = SceneSaveHandler(activity))
            }
        }
    }
}
