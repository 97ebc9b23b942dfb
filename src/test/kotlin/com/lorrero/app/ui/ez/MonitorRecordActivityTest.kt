/*
 * Seeds camera C100 with three recordings on today's date, two in hour 10 and one in hour 14. It
 * then opens the recording screen either for the camera or for a visitor alarm. The list is
 * expected to have two rows, for hours 10 and 14, and the duration label shows the recording that
 * plays.
 */
package com.lorrero.app.ui.ez

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.EzDevice
import cn.calterix.base.data.model.VisitorAlarm
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.SafetyRoutes
import java.util.Calendar
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class MonitorRecordActivityTest {
    /**
     * Midnight today in local time, which the recordings are placed relative to.
     */
    private val day: Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /**
     * For example, at(10, 20) = day + (600 + 20) × 60,000 ms = day + 37,200,000 ms.
     */
    private fun at(hour: Int, minute: Int) = day.timeInMillis + (hour * 60 + minute) * 60_000L

    @Before
    fun seed() {
        val (_, familyId) = loggedInWithFamily()
        SafetyRoutes.addCamera("C100", familyId)
        SafetyRoutes.addRecord("C100", at(10, 0), at(10, 5))
        SafetyRoutes.addRecord("C100", at(10, 20), at(10, 30))
        SafetyRoutes.addRecord("C100", at(14, 0), at(14, 10))
    }

    @Test
    fun recordingsOfTheDayListByHourAndPlayWhenTapped() {
        val act = started(MonitorRecordActivity::class.java) {
            MonitorRecordActivity.start(it, EzDevice("C100", "ABCDEF"), "")
        }
        val rv = act.findViewById<RecyclerView>(R.id.rvRecord)
        waitUntil { rv.adapter!!.itemCount == 2 }
        val rows = (rv.adapter as MonitorRecordAdapter).mData
        assertEquals(listOf(10, 14), rows.map { it.first })
        // The hour-14 row, the hour with one recording, has a null third element.
        assertNull(rows[1].third)
        val duration = act.findViewById<TextView>(R.id.tvVideoDurationTime)
        // The 10:00–10:05 recording plays first, so the label reads five minutes.
        assertEquals("00:05:00", duration.text.toString())

        tap(rv.row(0).itemView.findViewById(R.id.tvTime2))
        // tvTime2 of the hour-10 row plays the 10:20–10:30 recording, so the label becomes ten
        // minutes.
        assertEquals("00:10:00", duration.text.toString())
    }

    @Test
    fun aVisitorOpensTheRecordingOfTheVisit() {
        val visitor = VisitorAlarm().apply { deviceSerial = "C100"; validateCode = "ABCDEF"; ts = at(14, 3) }
        val act = started(MonitorRecordActivity::class.java) { MonitorRecordActivity.start(it, visitor) }
        val rv = act.findViewById<RecyclerView>(R.id.rvRecord)
        waitUntil { rv.adapter!!.itemCount == 2 }
        // The visit at 14:03 falls inside the 14:00–14:10 recording, which plays instead of the
        // first one, so the label reads ten minutes.
        assertEquals("00:10:00", act.findViewById<TextView>(R.id.tvVideoDurationTime).text.toString())
    }
}
