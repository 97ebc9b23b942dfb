/*
 * Writes a chosen time and weekday set into the shared scene rule and list item, then refreshes
 * the screen.
 */
package com.calterix.library.ui

import com.calterix.library.etx.toFormatStr
import com.calterix.library.etx.tringgerWeek
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity
import kotlin.jvm.internal.Ref

internal class TriggerTimeCallback(
    private val sceneRule: Ref.ObjectRef<SceneRuleEntity>,
    private val item: ItemData,
    private val activity: SenceDetailActivity
) : (String, List<Int>) -> Unit {

    override fun invoke(time: String, week: List<Int>) {
        val sb = StringBuilder()
        // Joins weekday labels with single spaces, e.g. [1, 3] gives tringgerWeek[1] + " " +
        // tringgerWeek[3]; each entry must index tringgerWeek.
        week.forEachIndexed { index, i ->
            sb.append(tringgerWeek[i])
            if (index < week.size - 1) {
                sb.append(" ")
            }
        }
        sceneRule.element.triggerTime =
            time
        // An empty list gives "7", seven days give "8", and one to six days go through
        // toFormatStr; more than seven gives "".
        sceneRule.element.cycleTime = when (week.size) {
            0 -> "7"
            else -> if (week.size in 1..6) {
                toFormatStr(week)
            } else if (week.size == 7) {
                "8"
            } else ""
        }
        item.subTitle = when (week.size) {
            0 -> "${time} 仅一次"
            else -> if (week.size in 1..6) {
                "${time} ${sb}"
            } else if (week.size == 7) {
                "${time} 每天"
            } else ""
        }
        // The refresh runs after the rule and item are updated, so the redraw reads the new
        // values.
        activity.refreshEdit()
        activity.triggerAdater.notifyDataSetChanged()
        activity.onclick++
    }
}
