/*
 * Checks the loop detail screen's line chart against averages seeded in J1Routes for the current
 * year, month and, for hourly data, day. Before each test the server is started and the token is
 * waited for. The chart helper reduces the chart to the y values of its first data set, so
 * expectations are plain lists of floats. The screen opens on today's hours; the month test waits
 * for those first and only then picks the month, so that the two replies cannot arrive out of
 * order.
 */
package com.lorrero.app.ui.room.box

import android.content.Intent
import android.widget.RadioButton
import com.lorrero.app.manager.UserManager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.J1Routes
import java.util.Calendar
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A loop of the distribution box: picking the month shows that loop's stored daily averages on the chart. */
@RunWith(RobolectricTestRunner::class)
class ElectricBoxDelActTest {

    @Before
    fun server() {
        UserManager.userInfo
        // The server is started before the token check, which depends on it.
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /**
     * Gives null while the chart has no data or its first set is not a LineDataSet, so callers can
     * keep polling instead of failing.
     */
    private fun chart(chart: LineChart): List<Float>? =
        (chart.data?.getDataSetByIndex(0) as? LineDataSet)?.values?.map { it.y }

    @Test
    fun theMonthShowsTheLoopsStoredAverages() {
        // A distinct deviceName per test keeps the seeded averages of the two tests apart.
        StubServer.store.addDevice("home-box", fields = mapOf("productKey" to "pkBoxU3", "deviceName" to "boxu3-1"))
        val now = Calendar.getInstance()
        // One value per day of the current month, cycling 220 to 224: day 1 is 220, day 5 is 224,
        // day 6 is 220 again.
        val month = List(now.getActualMaximum(Calendar.DAY_OF_MONTH)) { (it % 5 + 220).toDouble() }
        // Calendar.MONTH counts from 0, so 1 is added. A null day files the list as the month's
        // daily averages.
        J1Routes.addAverages("pkBoxU3", "boxu3-1", "voltageValue1", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, null, month)
        // Opened as the box screen opens a loop's row.
        val intent = Intent(RuntimeEnvironment.getApplication(), ElectricBoxDelAct::class.java)
            .putExtra("name", "电箱回路").putExtra("deviceName", "boxu3-1").putExtra("productKey", "pkBoxU3").putExtra("index", 1)
        // Index 1 matches what the box screen passes when its row 1 is tapped.
        val act = Robolectric.buildActivity(ElectricBoxDelAct::class.java, intent).setup().get()
        // The same chart view serves both the hourly and the monthly data.
        val lineChart = act.findViewById<LineChart>(R.id.lineChart)

        // it opens on today's hours; the month is tapped once they are shown (RadioGroup.check would
        // also report the day being unchecked, and that day's reply could land after the month's)
        assertTrue(waitFor { chart(lineChart)?.size == 24 })
        // The month button is tapped only after the 24 hourly points are drawn.
        tap(act.findViewById<RadioButton>(R.id.rbMonth))

        // A ten-second poll of its own, comparing whole lists; the day's 24 points must be
        // replaced by the month's values.
        val end = System.currentTimeMillis() + 10_000
        while (chart(lineChart) != month.map { it.toFloat() } && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
        // If the deadline passed, this fails with the last chart read.
        assertTrue(chart(lineChart) == month.map { it.toFloat() })
    }

    @Test
    fun opensOnTodaysHours() {
        StubServer.store.addDevice("home-box", fields = mapOf("productKey" to "pkBoxU3", "deviceName" to "boxu3-2"))
        val now = Calendar.getInstance()
        // 24 hourly values cycling 1 to 4, e.g. hour 0 is 1.0 and hour 4 is 1.0 again.
        val hours = List(24) { (it % 4 + 1).toDouble() }
        // Giving today's day of month files the list as that day's hourly averages, which the
        // screen shows when it opens.
        J1Routes.addAverages("pkBoxU3", "boxu3-2", "voltageValue1", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), hours)
        val intent = Intent(RuntimeEnvironment.getApplication(), ElectricBoxDelAct::class.java)
            .putExtra("name", "电箱回路").putExtra("deviceName", "boxu3-2").putExtra("productKey", "pkBoxU3").putExtra("index", 1)
        val lineChart = Robolectric.buildActivity(ElectricBoxDelAct::class.java, intent).setup().get().findViewById<LineChart>(R.id.lineChart)
        // The screen's opening request alone must bring the hourly series; nothing is tapped here.
        assertTrue(waitFor { chart(lineChart) == hours.map { it.toFloat() } })
    }
}
