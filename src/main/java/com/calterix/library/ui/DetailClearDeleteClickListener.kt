/*
 * Handles a tap on the detail screen by calling updateItem(-1) on the trigger and action adapters
 * once for each accepted click.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.lastClickTime

class DetailClearDeleteClickListener(private val thisSingleClick: View, private val time: Long, private val activity: SenceDetailActivity) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val currentTime = System.currentTimeMillis()
        // A click counts only if more than time ms have passed since the last accepted one, or if
        // the view is Checkable.
        if (currentTime - thisSingleClick.lastClickTime >time || thisSingleClick is Checkable) {
            // The time is stored before the adapters update, so a second tap inside the window is
            // dropped.
            thisSingleClick.lastClickTime= currentTime
            (thisSingleClick as ConstraintLayout).run {
             // updateItem(-1) is called on both adapters in one click, triggers first and then
             // actions.
             activity.triggerAdater.updateItem(-1)
             activity.actionAdater.updateItem(-1)
            }
        }
    }
}//点击事件
