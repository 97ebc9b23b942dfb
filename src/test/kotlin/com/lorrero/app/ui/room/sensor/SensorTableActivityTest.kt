/*
 * Logs three IfRainSnow values for one station, two of them today and one in 2001, and opens
 * SensorTableActivity with the extras that name the station and attribute. It then runs the main
 * looper for up to ten seconds until the SensorListFragment with index 0 has data. It expects only
 * today's two entries, in time order, with "1" worded as 有雨雪 and "0" as 无雨雪.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.J1Routes
import java.text.SimpleDateFormat
import java.util.Date

/** Weather station's rain/snow table: today's changes, as the server logged them, listed with their words. */
@RunWith(RobolectricTestRunner::class)
class SensorTableActivityTest {

    @Test
    fun todaysRainAndSnowAreListed() {
        StubServer.start()
        // Formats today in the default time zone, matching the date prefix of the log times below.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        J1Routes.addLog("pkWeather", "station1", "IfRainSnow", "$today 08:00:00", "1")
        J1Routes.addLog("pkWeather", "station1", "IfRainSnow", "$today 11:30:00", "0")
        // An old entry that must be left out of today's list.
        J1Routes.addLog("pkWeather", "station1", "IfRainSnow", "2001-01-01 08:00:00", "1")

        val intent = Intent(RuntimeEnvironment.getApplication(), SensorTableActivity::class.java)
            .putExtra("title", "雨雪详情").putExtra("productKey", "pkWeather").putExtra("deviceName", "station1")
            .putExtra("productName", "KCGQ-0108").putExtra("identifier", "IfRainSnow").putExtra("unit", "")
        val act = Robolectric.buildActivity(SensorTableActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // Returns an empty list while the index-0 fragment is not attached or its adapter has no
        // data, which keeps the loop below polling.
        fun dayList() = act.supportFragmentManager.fragments.filterIsInstance<SensorListFragment>()
            .firstOrNull { it.index == 0 }?.sensorListAdapter?.data.orEmpty()
        while (dayList().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
        // The pair order checks both the filtering by day and the sort by time.
        assertEquals(listOf("$today 08:00:00" to "有雨雪", "$today 11:30:00" to "无雨雪"), dayList())
    }
}
