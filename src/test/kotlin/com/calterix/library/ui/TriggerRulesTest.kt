package com.calterix.library.ui

import android.content.Intent
import com.calterix.library.model.ItemData
import com.calterix.library.model.SceneRuleEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TriggerRulesTest {

    @Test
    fun timerDaysAreStoredAsOnceEveryDayOrTheDayList() {
        val activity = Robolectric.buildActivity(SenceCreateActivity::class.java, Intent()).setup().get()
        val rule = SceneRuleEntity()
        val item = ItemData("定时", "", 2, rule)
        val pick = SenceCreateActivityTriggerTime(rule, item, activity)

        pick("06:00", emptyList())
        assertEquals("7" to "06:00 仅一次", rule.cycleTime to item.subTitle)
        pick("06:00", (0..6).toList())
        assertEquals("8" to "06:00 每天", rule.cycleTime to item.subTitle)
        pick("21:15", listOf(0, 6))
        assertEquals("0,6" to "21:15 周日 周六", rule.cycleTime to item.subTitle)
    }

    @Test
    fun conditionTimeSlotKeepsItsWindowAndDays() {
        val activity = Robolectric.buildActivity(SenceCreateActivity::class.java, Intent()).setup().get()
        TimeSlotSelectedAction(activity)(1, "07:00", "18:00", listOf(1, 2, 3, 4, 5))
        val rule = activity.conditionRule
        assertEquals(listOf("07:00", "18:00", "1,2,3,4,5"), listOf(rule.timeStart, rule.timeEnd, rule.cycleTime))
        assertEquals("07:00-18:00", activity.findViewById<android.widget.TextView>(com.calterix.library.R.id.textView2).text)
        TimeSlotSelectedAction(activity)(0, "00:00", "23:59", (1..7).toList())
        assertEquals("8", rule.cycleTime)
        assertEquals("每天", activity.findViewById<android.widget.TextView>(com.calterix.library.R.id.textviewsub).text)
    }
}
