/*
 * Callback for the time picker that stores the trigger time and a weekday code in sceneRule,
 * builds item's subtitle from them, then redraws the trigger list.
 */
package com.calterix.library.ui

import com.calterix.library.etx.toFormatStr
import com.calterix.library.etx.tringgerWeek
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity

class SenceCreateActivityTriggerTime(
    private val sceneRule: SceneRuleEntity,
    private val item: ItemData,
    private val activity: SenceCreateActivity
) :
    (String, List<Int>) -> Unit {
    override fun invoke(timeStr: String, week: List<Int>) {
        val weekStr = StringBuilder().apply {
            // Labels from tringgerWeek are joined by single spaces, with none after the last.
            week.forEachIndexed { index, i ->
                append(tringgerWeek[i])
                if (index < week.size - 1) append(" ")
            }
        }
        sceneRule.triggerTime = timeStr
        // No days and seven days get fixed codes, one to six days use week.toFormatStr(), and more
        // than seven give an empty string.
        sceneRule.cycleTime = when (week.size) {
            0 -> "7"
            1, 2, 3, 4, 5, 6 -> {
                week.toFormatStr()
            }

            7 -> "8"
            else -> {
                ""
            }
        }
        item.subTitle =
            when (week.size) {
                0 -> timeStr + " 仅一次"
                1, 2, 3, 4, 5, 6 -> {
                    "$timeStr $weekStr"
                }

                7 -> timeStr + " 每天"
                else -> {
                    ""
                }
            }
        activity.triggerAdater.notifyDataSetChanged()
    }

}
