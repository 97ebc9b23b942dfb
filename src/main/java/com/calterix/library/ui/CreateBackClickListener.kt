/*
 * Handles a debounced back tap on an ImageView. If trigger or action entries exist, it shows a
 * bottom-sheet tip whose confirm path is ExitWithoutSaveAction; otherwise it finishes the activity
 * at once.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class CreateBackClickListener(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as ImageView).apply {
                // One entry in either adapter is enough to count as unsaved work and bring up the
                // confirmation.
                if (activity.triggerAdater.data.size > 0 || activity.actionAdater.data.size > 0) {
                    BottomSheetDialogs.dialogBottomTip(activity, "未保存", "当前场景的创建及修改尚未保存\n确认退出？", "不保存并退出", ExitWithoutSaveAction(activity))
                } else {
                    activity.finish()
                }
            }
        }
    }
}
