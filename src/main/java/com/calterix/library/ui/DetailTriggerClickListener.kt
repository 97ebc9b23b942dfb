/*
 * Debounces clicks on the held view. When the activity has a room, it opens a two-item bottom
 * sheet chosen by how many triggers triggerAdater holds; without a room it shows a toast.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.lastClickTime
import com.calterix.library.ui.dialog.BottomSheetDialogs

class DetailTriggerClickListener(private val thisSingleClick: View, private val time: Long, private val activity: SenceDetailActivity) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        val currentTime = System.currentTimeMillis()
        if (currentTime - thisSingleClick.lastClickTime >time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime= currentTime
            (thisSingleClick as ConstraintLayout).run {
                if(activity.roomId==null)
                {
                    activity.toast("请选择房间")
                }  else
                {
                    // No triggers opens a TriggerMenuFirst menu, exactly one opens a sheet with
                    // selectItem handled by SceneTypeChange, and two or more defer to sceneType.
                    when(activity.triggerAdater.data.size)
                    {
                        0->BottomSheetDialogs.twoItemDialog(activity,block=TriggerMenuFirst(activity))
                        1-> BottomSheetDialogs.twoItemDialog(activity,activity.selectItem,SceneTypeChange(activity))
                        else->{
                            // For two or more triggers, sceneType 0 opens TriggerMenuSecond, 1
                            // opens a ConditionMenu sheet with oneItem, and any other value opens
                            // nothing.
                            when(activity.sceneType)
                            {
                                0->BottomSheetDialogs.twoItemDialog(activity,block=TriggerMenuSecond(activity))
                                1->BottomSheetDialogs.twoItemDialog(activity,activity.oneItem,ConditionMenu(activity))
                            }
                        }
                    }
                }

            }
        }
    }
}//点击事件
