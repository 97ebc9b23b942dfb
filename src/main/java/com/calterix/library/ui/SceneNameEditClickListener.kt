/*
 * Debounces clicks on the held image view. On an accepted click, it reads the current title and
 * detail texts from the activity and opens a bottom-sheet editor prefilled with them, with
 * SceneNameEditAction as the completion block.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class SceneNameEditClickListener(private val thisSingleClick: View, private val time: Long, private val activity: SenceDetailActivity) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val currentTime = System.currentTimeMillis()
        if (currentTime - thisSingleClick.lastClickTime >time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime= currentTime
            (thisSingleClick as ImageView).run {
                // The views are read just before the dialog opens, so the sheet shows any earlier
                // edit already applied to them.
                val title=activity.findViewById<TextView>(R.id.tv_title).text.toString()
                val detail=activity.findViewById<TextView>(R.id.tv_detail).text.toString()
                // SceneNameEditAction writes the edited values back into these same two views.
                BottomSheetDialogs.saveAndCreate(activity,title,detail,block=SceneNameEditAction(activity))
            }
        }
    }
}
//点击事件
