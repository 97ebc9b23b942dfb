/*
 * Debounces clicks on the held view and, on an accepted click, opens a bottom-sheet tip dialog
 * with an OnCreate8Action bound to the activity.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.calterix.library.etx.lastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class SenceDetailClickListener2(private val thisSingleClick: View, private val time: Long, private val activity: SenceDetailActivity) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val currentTime = System.currentTimeMillis()
        // Checkable views skip the time gate; any other view needs a gap above time ms.
        if (currentTime - thisSingleClick.lastClickTime >time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime= currentTime
            (thisSingleClick as TextView).run {
                //弹出提示对话框
                BottomSheetDialogs.dialogTip(activity,onCreate=OnCreate8Action(activity))
            }
        }
    }
}//点击事件
