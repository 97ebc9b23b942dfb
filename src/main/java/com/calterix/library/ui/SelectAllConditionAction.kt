/*
 * Ignores the chosen index, opens the scene-type screen with "condition", then sets tv_trigger to
 * the HTML-styled all-conditions heading.
 */
package com.calterix.library.ui

import android.text.Html
import android.widget.TextView
import com.calterix.library.R

internal class SelectAllConditionAction(
        private val activity: SenceCreateActivity
):(Int)->Unit {
    override fun invoke(choice: Int) {
        activity.goSceneTypeActivity("condition")

        activity.findViewById<TextView>(R.id.tv_trigger).text = Html.fromHtml("如果满足以下 <font color=\"#1A68D8\">所有条件")
    }
}
