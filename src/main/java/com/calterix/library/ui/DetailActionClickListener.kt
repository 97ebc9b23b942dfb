/*
 * Debounces clicks on the held view. Once the activity has a room, it opens a two-item bottom
 * sheet and passes the chosen item to DetailActionDeviceLauncher; without a room it only shows a
 * toast.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.lastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class DetailActionClickListener(private val thisSingleClick: View, private val time: Long, private val activity: SenceDetailActivity) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val currentTime = System.currentTimeMillis()
        // With time 500 and a last accepted click at 1000, a click at 1400 is dropped and one at
        // 1600 runs and becomes the new mark.
        if (currentTime - thisSingleClick.lastClickTime >time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime= currentTime
            (thisSingleClick as ConstraintLayout).run {
                if(activity.roomId==null)
                {
                    activity.toast("请选择房间")
                }  else
                {
                    // ifItem is passed to the dialog, and DetailActionDeviceLauncher opens the device picker
                    // for the chosen type.
                    BottomSheetDialogs.twoItemDialog(activity,activity.ifItem,{ DetailActionDeviceLauncher(activity)(it) })
                }

            }
        }
    }
}//点击事件
