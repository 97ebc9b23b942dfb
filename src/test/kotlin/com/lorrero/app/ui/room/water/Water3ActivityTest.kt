/*
 * Checks Water3Activity against StubServer for a fresh device stored with raw_water_tds 93 and
 * run_sta 1. The screen must show the TDS with its ppm unit. A tap on the flush card must then
 * reach the server as a filter_swash_ctr invocation. Setup runs in a fixed order before the
 * activity is built: UserManager is touched, the server is started and the token is settled.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.widget.BspCardView
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class Water3ActivityTest {

    @Before
    fun server() {
        // The value is discarded; the read only makes the JVM initialize UserManager before the
        // server starts.
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** ZWL-AW: shows the raw-water TDS the server holds; the flush card sends filter_swash_ctr. */
    @Test
    fun showsRawTdsAndFlushCardSendsFilterSwashCtr() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkW3", "deviceName" to "water3t3-1"))
        val id = d["id"] as String
        StubServer.store.setAttrs(id, mapOf("raw_water_tds" to "93", "run_sta" to "1"))
        val act = Robolectric.buildActivity(Water3Activity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkW3", deviceName = "water3t3-1"))).setup().get()

        // The attribute fetch is asynchronous, so the text is polled; "93 ppm" is the stored 93
        // plus its unit.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_unit1).text.toString() == "93 ppm" })

        // A second of main-looper time passes before the tap, so work posted at start has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<BspCardView>(R.id.itembutton5))
        // No dialog sits between this card tap and the invocation, so the test waits on the store
        // directly.
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "filter_swash_ctr" } })
    }
}
