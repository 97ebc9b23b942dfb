/*
 * Tests the sensor history chart. A plain host Activity calls SensorHistoryActivity.start, and the
 * history activity is built from the intent read back through the host's shadow. The first test
 * stores today's hourly and this month's daily averages through J1Routes.addAverages. It then
 * compares the y values of the chart's first data set with each series in day mode and month mode,
 * and checks the date label. The second test sets the picker to 31 March 2025, switches to month
 * mode and expects the previous arrow to show February.
 */
package com.lorrero.app.ui.room.sensor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.lorrero.app.R
import com.zyyoona7.picker.DatePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.routes.J1Routes
import java.time.Duration
import java.time.LocalDate
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A sensor attribute's history chart: the day's hourly and the month's daily averages the server stored. */
@RunWith(RobolectricTestRunner::class)
class SensorHistoryActivityTest {

    @Test
    fun dayAndMonthChartTheStoredAverages() {
        StubServer.start()
        val now = LocalDate.now()
        // Integer division pairs the hours: hours 0 and 1 give 20.0, hours 2 and 3 give 21.0, and
        // hour 23 gives 31.0.
        val hours = List(24) { 20.0 + it / 2 }
        // One value per day of the current month, from 10.0 upward; for example, a 30-day month
        // ends at 39.0.
        val days = List(now.lengthOfMonth()) { 10.0 + it }
        J1Routes.addAverages("pkHist7", "hist7", "Temp", now.year, now.monthValue, now.dayOfMonth, hours)
        // A null day stores the month-level series rather than one day's.
        J1Routes.addAverages("pkHist7", "hist7", "Temp", now.year, now.monthValue, null, days)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SensorHistoryActivity.start(host, "pkHist7", "温度", "hist7", "Temp", "25", "℃", "舒适")
        val act = Robolectric.buildActivity(SensorHistoryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val chart = act.findViewById<LineChart>(R.id.chart_sensor_history)
        // Returns null until the chart has data. Otherwise it lists every entry's y in order as a
        // Double, so equality with hours or days checks both count and order.
        fun shown() = chart.data?.getDataSetByIndex(0)?.let { set -> List(set.entryCount) { set.getEntryForIndex(it).y.toDouble() } }

        assertTrue(waitFor { shown() == hours })
        // The day-mode label is year/month/day without zero padding, for example 2025/3/5.
        assertEquals("${now.year}/${now.monthValue}/${now.dayOfMonth}", act.findViewById<TextView>(R.id.tv_chart_date).text.toString())

        tap(act.findViewById<RadioButton>(R.id.rb_month))
        assertTrue(waitFor { shown() == days })
        // The month-mode label drops the day.
        assertEquals("${now.year}/${now.monthValue}", act.findViewById<TextView>(R.id.tv_chart_date).text.toString())
    }

    /** Month mode on 31 March: the previous arrow charts February, the month before. */
    @Test
    fun previousFromThe31stChartsTheMonthBefore() {
        StubServer.start()
        val now = LocalDate.now()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SensorHistoryActivity.start(host, "pkHist8", "温度", "hist8", "Temp", "25", "℃", "舒适")
        val act = Robolectric.buildActivity(SensorHistoryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val date = act.findViewById<TextView>(R.id.tv_chart_date)
        // The label matching today shows that the screen has finished its first load before the
        // picker is changed.
        assertTrue(waitFor { date.text.toString() == "${now.year}/${now.monthValue}/${now.dayOfMonth}" })

        // In this picker, month 3 is March, as the "2025/3" expectation below confirms.
        act.findViewById<DatePickerView>(R.id.wv_date_picker).apply { selectedYear = 2025; selectedMonth = 3; selectedDay = 31 }
        tap(act.findViewById<RadioButton>(R.id.rb_month))
        assertTrue(waitFor { date.text.toString() == "2025/3" })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the arrows ignore a tap within a second of the last
        tap(act.findViewById<View>(R.id.btn_previous))
        // February has no 31st, yet stepping back from 31 March must still land on 2025/2.
        assertTrue(waitFor { date.text.toString() == "2025/2" })
    }
}
