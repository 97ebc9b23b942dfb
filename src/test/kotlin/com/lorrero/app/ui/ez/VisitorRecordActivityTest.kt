/*
 * Checks the visitor screen, which lists visitor alarms from the stub server newest first, grouped
 * by day in rows of three. A day's visitors are padded with blank entries (ts 0, no picture) to
 * fill their last row before the next day begins. Other tests cover the start flag set to false, a
 * system recreate that must list the visitors again, and a visitor from the same day of the year a
 * year earlier, which must be grouped apart from today.
 */
package com.lorrero.app.ui.ez

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.VisitorAlarm
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.SafetyRoutes
import java.util.Calendar
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class VisitorRecordActivityTest {

    /**
     * Today at the given hour, to the millisecond, in local time.
     */
    private fun today(hour: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** The screen's visitor list, once it has laid out [atLeast] items. */
    private fun visitorList(act: VisitorRecordActivity, atLeast: Int): RecyclerView {
        lateinit var rv: RecyclerView
        // Each poll lays the screen out and looks the list up again. A missing list returns false,
        // so the wait goes on.
        waitUntil {
            act.layOut()
            rv = act.findViewById(R.id.rv) ?: return@waitUntil false
            rv.adapter!!.itemCount >= atLeast
        }
        return rv
    }

    @Test
    fun visitorsOfEachDayFillWholeRowsAndOpenTheirRecording() {
        val familyId = loggedInWithFamily().second
        // This lands on the previous calendar day even if a one-hour clock change falls in
        // between.
        val yesterday = today(20) - 24 * 3600_000L
        SafetyRoutes.addVisitor(familyId, "我家", "C100", yesterday, "http://127.0.0.1:18080/pic/0.jpg")
        SafetyRoutes.addVisitor(familyId, "我家", "C100", today(9), "http://127.0.0.1:18080/pic/1.jpg")
        SafetyRoutes.addVisitor(familyId, "我家", "C100", today(10), "http://127.0.0.1:18080/pic/2.jpg")

        val act = started(VisitorRecordActivity::class.java) { VisitorRecordActivity.start(it, true) }
        val rv = visitorList(act, 4)
        val adapter = rv.adapter as VisitorRecordAdapter
        // two visitors today, one blank to close their row of three, then yesterday's
        assertEquals(listOf(today(10), today(9), 0L, yesterday), adapter.data.map { it.ts })
        // The blank padding entry carries no picture URL.
        assertNull(adapter.data[2].pictureUrl)

        tap(rv.row(0).itemView)
        // Tapping the first row, the newest visitor, starts the recording screen with that
        // visitor's alarm under VISITOR.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MonitorRecordActivity::class.java.name, intent.component?.className)
        assertEquals(today(10), (intent.getSerializableExtra("VISITOR") as VisitorAlarm).ts)
    }

    @Test
    fun theVisitorCardListsVisitorsOfPastDays() {
        val familyId = loggedInWithFamily().second
        val yesterday = today(20) - 24 * 3600_000L
        SafetyRoutes.addVisitor(familyId, "我家", "C100", yesterday, "http://127.0.0.1:18080/pic/0.jpg")

        val act = started(VisitorRecordActivity::class.java) { VisitorRecordActivity.start(it, false) }
        val rv = visitorList(act, 1)
        // With the flag false, yesterday's visitor is the first item in the list.
        assertEquals(yesterday, (rv.adapter as VisitorRecordAdapter).data[0].ts)
    }

    @Test
    fun theVisitorListRecreatedByTheSystemListsTodaysVisitorsAgain() {
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addVisitor(familyId, "我家", "C100", today(9), "http://127.0.0.1:18080/pic/1.jpg")
        // The screen is started from a plain activity and built through a controller, so recreate
        // can be called on it.
        VisitorRecordActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), true)
        val controller = Robolectric.buildActivity(VisitorRecordActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        try {
            visitorList(controller.get(), 1)
            controller.recreate()
            // The rebuilt instance lists the visitors again, with today's 9:00 visitor first.
            assertEquals(today(9), (visitorList(controller.get(), 1).adapter as VisitorRecordAdapter).data[0].ts)
        } finally {
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun aVisitorOfTheSameDayLastYearIsNotToday() {
        val familyId = loggedInWithFamily().second
        // This is one year back on the same day of the year, at 9:00, so it differs from today
        // only in the year.
        val lastYear = Calendar.getInstance().apply {
            timeInMillis = today(9)
            val day = get(Calendar.DAY_OF_YEAR)
            add(Calendar.YEAR, -1); set(Calendar.DAY_OF_YEAR, day)
        }
        SafetyRoutes.addVisitor(familyId, "我家", "C100", lastYear.timeInMillis, "http://127.0.0.1:18080/pic/0.jpg")
        SafetyRoutes.addVisitor(familyId, "我家", "C100", today(9), "http://127.0.0.1:18080/pic/1.jpg")

        val act = started(VisitorRecordActivity::class.java) { VisitorRecordActivity.start(it, true) }
        val adapter = visitorList(act, 4).adapter as VisitorRecordAdapter
        // Today's single visitor plus two blanks fills a row of three. Last year's visitor starts
        // a new group instead of joining today's row.
        assertEquals(listOf(today(9), 0L, 0L, lastYear.timeInMillis), adapter.data.map { it.ts })
        // the day part of the header over last year's visitor
        assertEquals("${lastYear[Calendar.DAY_OF_MONTH]}日", adapter.data[3].day.substringBefore("-"))
    }
}
