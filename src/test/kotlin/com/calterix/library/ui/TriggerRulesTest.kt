/*
 * Checks how SenceCreateActivity's time rules encode days. SenceCreateActivityTriggerTime wraps a
 * rule, its list item and the activity, and is invoked with a time and a list of day indexes. The
 * test then reads back cycleTime and the subtitle. The condition tests drive the time-slot sheet,
 * check the stored window, days and labels, and reopen a Sunday-only slot.
 */
package com.calterix.library.ui

import android.content.Intent
import android.widget.TextView
import com.calterix.library.R
import com.calterix.library.etx.lastClickTime
import com.calterix.library.model.ItemData
import com.calterix.library.ui.SceneTestSupport.sheet
import com.calterix.library.model.SceneRuleEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class TriggerRulesTest {

    @Test
    fun timerDaysAreStoredAsOnceEveryDayOrTheDayList() {
        // The activity is built with an empty intent, so it runs without any extras.
        val activity = Robolectric.buildActivity(SenceCreateActivity::class.java, Intent()).setup().get()
        val rule = SceneRuleEntity()
        val item = ItemData("定时", "", 2, rule)
        val pick = SenceCreateActivityTriggerTime(rule, item, activity)

        // No days is stored as '7' with 仅一次, and all seven indexes as '8' with 每天.
        pick("06:00", emptyList())
        assertEquals("7" to "06:00 仅一次", rule.cycleTime to item.subTitle)
        pick("06:00", (0..6).toList())
        assertEquals("8" to "06:00 每天", rule.cycleTime to item.subTitle)
        // Other sets are joined as given: index 0 stays '0' here and shows as 周日, unlike in the
        // condition slot below.
        pick("21:15", listOf(0, 6))
        assertEquals("0,6" to "21:15 周日 周六", rule.cycleTime to item.subTitle)
    }

    @Test
    fun conditionTimeSlotKeepsItsWindowAndDays() {
        val activity = Robolectric.buildActivity(SenceCreateActivity::class.java, Intent()).setup().get()
        val rule = activity.conditionRule
        tap(activity.findViewById<android.view.View>(R.id.cl_time))
        // rb_day keeps the window at 07:00 to 18:00 without any time being picked.
        tap(sheet().findViewById<android.view.View>(R.id.rb_day))
        val week = sheet().findViewById<android.view.ViewGroup>(R.id.ll_week)
        // Sunday is child 0 and is stored as 7; Monday to Saturday keep their index.
        for (i in 0 until 7) week.getChildAt(i).isSelected = i == 0 || i == 1
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        // The days stay in child order, so Sunday's 7 comes before Monday's 1.
        assertEquals(listOf("07:00", "18:00", "7,1"), listOf(rule.timeStart, rule.timeEnd, rule.cycleTime))
        assertEquals("07:00-18:00", activity.findViewById<TextView>(R.id.textView2).text.toString())
        assertEquals("周日 周一", activity.findViewById<TextView>(R.id.textviewsub).text.toString())

        // A second tap within 800 ms of the first is dropped, so the first tap is moved back.
        activity.findViewById<android.view.View>(R.id.cl_time).apply { lastClickTime = 0 }.performClick()
        // rb_all makes the window read 全天24小时, and selecting all seven days stores '8'.
        tap(sheet().findViewById<android.view.View>(R.id.rb_all))
        val all = sheet().findViewById<android.view.ViewGroup>(R.id.ll_week)
        for (i in 0 until 7) all.getChildAt(i).isSelected = true
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        assertEquals("8", rule.cycleTime)
        assertEquals("全天24小时", activity.findViewById<TextView>(R.id.textView2).text.toString())
        assertEquals("每天", activity.findViewById<TextView>(R.id.textviewsub).text.toString())
    }

    @Test
    fun sundayOnlyTimeSlotReopensWithSunday() {
        val activity = Robolectric.buildActivity(SenceCreateActivity::class.java, Intent()).setup().get()
        val rule = activity.conditionRule
        // A condition stored for Sunday only holds "7".
        rule.cycleTime = "7"
        tap(activity.findViewById<android.view.View>(R.id.cl_time))
        val week = sheet().findViewById<android.view.ViewGroup>(R.id.ll_week)
        // The stored 7 maps back to child 0, so only Sunday is selected.
        assertEquals(listOf(true, false, false, false, false, false, false), (0 until 7).map { week.getChildAt(it).isSelected })
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))
        // Confirming without changes keeps '7'.
        assertEquals("7", rule.cycleTime)
    }
}
