/*
 * Applies a chosen time slot to the scene rule and the screen. It shows a day summary and a time
 * range, stores type, start, end and encoded days on sceneRuleEntity, then calls refreshEdit.
 */
package com.calterix.library.ui

import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.conditionWeek
import com.calterix.library.etx.toFormatStr

internal class SenceClTimeSlot(private val activity:SenceDetailActivity) : (Int, String, String, List<Int>) -> Unit {

    override fun invoke(type: Int, stime: String, etime: String, day: List<Int>) {
        val dayString= StringBuilder()
        // Day labels come from conditionWeek, looked up by each day value, and are joined by
        // single spaces with no trailing space.
        day.forEachIndexed { index, i ->
            dayString.append(conditionWeek[i])
            if (index < day.size - 1) dayString.append(" ")
        }
        activity.findViewById<TextView>(R.id.textviewsub).text = day.run {
            when (size) {
                0 -> ""
                7 -> "每天"
                1, 2, 3, 4, 5, 6 -> dayString.toString()
                else -> ""
            }
        }
        // Types other than 0 to 3 leave textView2 unchanged.
        when (type){
        0->{
            activity.findViewById<TextView>(R.id.textView2).text= "全天24小时"
        }
        1,2,3->{
            activity.findViewById<TextView>(R.id.textView2).text= "$stime-$etime"
        }
        }
        activity.sceneRuleEntity.timeStart=stime
        activity.sceneRuleEntity.timeEnd=etime
        activity.sceneRuleEntity.type=type
        // All seven days are stored as "8", the same fallback SenceClTimeClick uses. No days give
        // an empty string.
        activity.sceneRuleEntity.cycleTime=day.run {
            when (size) {
                0 -> ""
                7 -> "8"
                1, 2, 3, 4, 5, 6 -> toFormatStr()
                else -> ""
            }
        }
        activity.refreshEdit()
    }

}
