/*
 * Tests the sleep report tab of SleepActivity. Each test stores one belt's report through U2Routes
 * and opens the activity with that belt as the only DeviceList entry, and the server starts once
 * for the class. The first test moves to the report tab and sees today's empty score. It then
 * picks 15 June 2025 in the date dialog and checks the stored values. The second test stores a
 * month report for today, opens the month page of the report's inner pager and waits for chart
 * data. It then draws both charts onto a bitmap, so drawing a month with one night runs.
 */
package com.lorrero.app.ui.room.sleep.sleep

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lorrero.app.R
import com.lorrero.app.ui.room.sleep.SleepActivity
import com.lorrero.app.ui.room.sleep.Tpair
import com.github.mikephil.charting.charts.LineChart
import com.zyyoona7.picker.DatePickerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import stubs.server.routes.U2Routes
import java.time.LocalDate
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class SleepReportFgTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The sleep report tab: picking a day in the date dialog shows the report the belt stored for that day. */
    @Test
    fun showsTheReportOfThePickedDay() {
        // The report is keyed by method name, belt name and date, so only a request for 2025-06-15
        // finds it.
        U2Routes.addReport("getSleepStaticsInfor", "belt-u2-1", "2025-06-15", mapOf(
            "Onbed_Hour_from" to 22, "Onbed_Minute_from" to 30, "Offbed_Hour_to" to 6, "Offbed_Minute_to" to 45,
            "Score" to 86, "scoreType" to 1, "Light_time" to 200, "Median_time" to 150, "Deep_time" to 100,
            "Efficiency" to 90, "sleepSV" to listOf(1, 2, 3), "bedSysbolV" to listOf(0, 1, 0)))
        val intent = Intent(RuntimeEnvironment.getApplication(), SleepActivity::class.java)
            .putParcelableArrayListExtra("DeviceList", arrayListOf(Tpair("Belt", "belt-u2-1")))
        val act = Robolectric.buildActivity(SleepActivity::class.java, intent).setup().get()
        // Page 1 of the activity's pager holds the report tab.
        act.findViewById<ViewPager>(R.id.vp).currentItem = 1
        // Looks the view up on each call, so it reads whatever the pager shows at that moment.
        val score = { act.findViewById<ViewPager>(R.id.vp).findViewById<TextView>(R.id.tv_socre).text.toString() }
        // Today has no stored report, so the score reads "--" before any date is picked.
        waitFor("today's empty report") { score() == "--" }

        tap(act.findViewById<TextView>(R.id.tv_date))
        val dialog = ShadowDialog.getLatestDialog()
        // Month 6 is June, matching the stored "2025-06-15".
        dialog.findViewById<DatePickerView>(R.id.wv_date_picker).apply { selectedYear = 2025; selectedMonth = 6; selectedDay = 15 }
        tap(dialog.findViewById<TextView>(R.id.tvConfirm))
        waitFor("the stored score") { score() == "86" }
        // Onbed 22 and 30 give "22:30", and Offbed 6 and 45 give "06:45", with the hour
        // zero-padded.
        assertEquals("22:30", act.findViewById<TextView>(R.id.tv_sleep_time).text.toString())
        assertEquals("06:45", act.findViewById<TextView>(R.id.tv_up_time).text.toString())
        // scoreType 1 is expected to read 良好.
        assertEquals("良好", act.findViewById<TextView>(R.id.scoreType).text.toString())
        // The light share is 200 of 200+150+100 = 450, which is 44.4%, shown as 44%.
        assertEquals("浅睡比例：44%", act.findViewById<View>(R.id.titleview4).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /** The month tab of a month the belt recorded one night of: its score and efficiency charts draw. */
    @Test
    fun monthWithOneNightDrawsItsCharts() {
        // An ISO yyyy-MM-dd date, so the report keys and the chart entries all name today.
        val today = LocalDate.now().toString()
        // The trailing "month" stores this as a month report rather than a day report.
        U2Routes.addReport("getSleepStaticsInfor", "belt-u2-2", today, mapOf(
            "averageSleepScore" to 86, "midSleepScore" to 86, "sleepScoreList" to listOf(mapOf(today to 86)),
            "sleepEfficList" to listOf(mapOf(today to 90)),
            "offlineStatics" to listOf(mapOf(today to mapOf("sleepTotalTime" to 450, "lightPercent" to 44, "deepPercent" to 22)))),
            "month")
        val intent = Intent(RuntimeEnvironment.getApplication(), SleepActivity::class.java)
            .putParcelableArrayListExtra("DeviceList", arrayListOf(Tpair("Belt", "belt-u2-2")))
        val act = Robolectric.buildActivity(SleepActivity::class.java, intent).setup().get()
        act.findViewById<ViewPager>(R.id.vp).currentItem = 1
        // Returns null until the SleepReportFg fragment has been added.
        val report = { act.supportFragmentManager.fragments.firstOrNull { it is SleepReportFg } }
        waitFor("the report tabs") { report()?.view != null }
        // Searching from the fragment's view finds its own pager, which shares the id R.id.vp with
        // the activity's pager.
        report()!!.requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1
        // The report's pages live in its child fragment manager, so the month page is looked up
        // there.
        val month = { report()!!.childFragmentManager.fragments.firstOrNull { it is MonthReportFg }?.view }
        waitFor("the month's score chart") { month()?.findViewById<LineChart>(R.id.sleepScore)?.data != null }

        // The charts draw onto a 1080×600 ARGB bitmap, and the test passes if neither draw throws.
        val canvas = Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888))
        month()!!.findViewById<LineChart>(R.id.sleepScore).draw(canvas)
        month()!!.findViewById<LineChart>(R.id.sleepEffic).draw(canvas)
    }
}
