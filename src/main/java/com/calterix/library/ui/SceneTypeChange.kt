/*
 * Stores the chosen scene type on the activity and the trigger adapter, then opens a two-item
 * bottom sheet; types other than 0 and 1 open nothing.
 */
package com.calterix.library.ui

import android.text.Html
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.ui.dialog.BottomSheetDialogs

class SceneTypeChange(private val activity: SenceDetailActivity) : (Int) -> Unit {

    override fun invoke(it: Int) {
        activity.sceneType = it
        activity.triggerAdater.type = it
        when (it) {
            // Type 0: position 0 calls addTimerTriggerDialog, position 1 calls
            // goSceneTypeActivity("trigger"), and any other position only updates the heading.
            0 -> {
                BottomSheetDialogs.twoItemDialog(activity) { position: Int ->
                    when (position) {
                        0 -> {
                            activity.addTimerTriggerDialog()
                        }
                        1 -> {
                            activity.goSceneTypeActivity("trigger")
                        }
                    }
                    activity.findViewById<TextView>(R.id.tv_trigger).text =
                        Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">任一条件")

                }
            }
            // Type 1: the sheet gets activity.oneItem, and any pick goes to conditions and sets
            // the all-conditions heading.
            1 -> {
                BottomSheetDialogs.twoItemDialog(activity, activity.oneItem, { position: Int ->
                    activity.goSceneTypeActivity("condition")
                    activity.findViewById<TextView>(R.id.tv_trigger).text =
                        Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">所有条件")

                })
            }
        }

    }
}
