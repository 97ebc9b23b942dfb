/*
 * Applies a picked time slot. It shows the chosen weekdays and time range in two TextViews, then
 * stores start, end, type and cycle in the activity's conditionRule.
 */
package com.calterix.library.ui

import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.conditionWeek
import com.calterix.library.etx.toFormatStr

internal class TimeSlotSelectedAction(
        private val activity: SenceCreateActivity
):((Int, String, String, List<Int>)->Unit) {

    override fun invoke(type: Int, stime: String, etime: String, week: List<Int>) {
        val sb = StringBuilder()
        // Joins the weekday labels with single spaces and no trailing space; for example, week
        // [1,3] gives conditionWeek[1] + " " + conditionWeek[3].
        week.forEachIndexed(fun(index, i) {
            sb.append(conditionWeek[i])
            if (index < week.size - 1)
                sb.append(" ")
        })


        // A full week shows 每天 instead of the joined labels; an empty or longer list shows
        // nothing.
        activity.findViewById<TextView>(R.id.textviewsub).text = when (week.size) {
            0 -> ""
            1,2,3,4,5,6 -> sb.toString()
            7 -> "每天"
            else -> ""
        }

        // Any other type value leaves textView2 unchanged.
        when (type) {
            0 -> activity.findViewById<TextView>(R.id.textView2).text = "全天24小时"
            1,2,3 -> activity.findViewById<TextView>(R.id.textView2).text = "$stime-$etime"
        }

        activity.conditionRule.also {
            it.timeStart = stime
            it.timeEnd = etime
            it.type = type
            // Seven days are stored as "8", matching the default read in CreateTimeSlotClickListener.
            it.cycleTime = when (week.size) {
                1,2,3,4,5,6 ->  week.toFormatStr()
                7 -> "8"
                else -> ""
            }
        }
    }
}
