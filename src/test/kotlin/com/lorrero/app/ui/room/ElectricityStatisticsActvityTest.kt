package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.tabs.TabLayout
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import stubs.server.routes.U3Routes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import java.util.Calendar
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The energy box's statistics: picking the year shows the box's stored use of that year, its total and the chart. */
@RunWith(RobolectricTestRunner::class)
class ElectricityStatisticsActvityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** An energy box [deviceName] of [productKey] with the stored use of each year of [useByYear], its statistics on the year tab. */
    private fun yearTab(productKey: String, deviceName: String, useByYear: Map<Int, List<Double>>): ElectricityStatisticsActvity {
        val box = StubServer.store.addDevice("home-energy", fields = mapOf("productKey" to productKey, "deviceName" to deviceName, "name" to "能源箱"))
        val id = box["id"] as String
        useByYear.forEach { (year, use) -> U3Routes.addUse(id, "", "year", year.toString(), use) }
        // Opened as the energy box's electricity card opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ElectricityStatisticsActvity::class.java).putExtra("deviceId", id)
        val act = Robolectric.buildActivity(ElectricityStatisticsActvity::class.java, intent).setup().get()
        val total = act.findViewById<TextView>(R.id.tv_left)

        // The week it opens on has loaded first: a later week reply would overwrite the year's.
        waitFor { !total.text.startsWith("--") }
        act.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        return act
    }

    @Test
    fun theYearShowsTheStoredUse() {
        val year = List(12) { it + 1.0 }
        val act = yearTab("pkEnU3", "enu3-1", mapOf(Calendar.getInstance().get(Calendar.YEAR) to year))
        val total = act.findViewById<TextView>(R.id.tv_left)

        waitFor { total.text.startsWith("78.00") }
        assertTrue(total.text.toString(), total.text.startsWith("78.00 KWh"))
        assertTrue(act.findViewById<TextView>(R.id.tv_right).text.startsWith("6.50 KWh"))
        val set = act.findViewById<LineChart>(R.id.linechart).data.getDataSetByIndex(0) as LineDataSet
        assertEquals(year.map { it.toFloat() }, set.values.map { it.y })
    }

    @Test
    fun theYearArrowShowsTheYearBefore() {
        val lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1
        val act = yearTab("pkEnU4", "enu4-1", mapOf(lastYear to List(12) { 2.0 }, lastYear + 1 to List(12) { 1.0 }))
        val total = act.findViewById<TextView>(R.id.tv_left)

        // This year's reply has landed first: a later one would overwrite last year's.
        waitFor { total.text.startsWith("12.00") }
        tap(act.findViewById<View>(R.id.iv_pre))

        assertEquals("${lastYear}年", act.findViewById<TextView>(R.id.tv_center).text.toString())
        waitFor { total.text.startsWith("24.00") }
        assertTrue(total.text.toString(), total.text.startsWith("24.00 KWh"))
    }
}
