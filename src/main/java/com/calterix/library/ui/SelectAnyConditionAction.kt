/*
 * Routes choice 0 to the timer dialog and choice 1 to the scene-type screen with "trigger", then
 * sets tv_trigger to the any-condition heading. Any other value opens nothing but still sets the
 * heading.
 */
package com.calterix.library.ui

import android.text.Html
import android.widget.TextView
import com.calterix.library.R

internal class SelectAnyConditionAction(
        private val activity: SenceCreateActivity
):(Int)->Unit {
    override fun invoke(choice: Int) {
        when(choice){
            0-> //定时器
            {
                activity.addTimerTriggerDialog()
            }
            1->
                activity.goSceneTypeActivity("trigger")
        }
        activity.findViewById<TextView>(R.id.tv_trigger).text = Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">任一条件")
    }
}
