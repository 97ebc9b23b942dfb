/*
 * Opens Water4Activity for a device stored with instant_volume 1.5 and holiday_mode_sta 1. It
 * checks the flow text and that the holiday card starts selected. It then taps that card and waits
 * for a holiday_mode_set invocation. Because the stored mode is on, the tap has to switch it off,
 * so the recorded args must be exactly {"mode":0}.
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
class Water4ActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** RS-AFA1000-01: shows the flow the server holds; the holiday card, on at the server, sends mode 0 (off). */
    @Test
    fun showsFlowAndHolidayCardTurnsHolidayModeOff() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkW4", "deviceName" to "water4t3-1"))
        val id = d["id"] as String
        StubServer.store.setAttrs(id, mapOf("instant_volume" to "1.5", "holiday_mode_sta" to "1"))
        val act = Robolectric.buildActivity(Water4Activity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkW4", deviceName = "water4t3-1"))).setup().get()

        // The expected text has two spaces between the value and the unit, and the comparison is
        // exact.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_cont1).text.toString() == "1.5  m³/h" })
        // This is read without polling, after the wait on the flow text above.
        assertTrue(act.findViewById<BspCardView>(R.id.itembutton3).isSelected)

        // A second of main-looper time passes before the tap, so work posted at start has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<BspCardView>(R.id.itembutton3))
        // args is compared as a raw string, so any change in key order or spacing in the sent JSON
        // fails the test.
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "holiday_mode_set" && it["args"] == "{\"mode\":0}" } })
    }
}
