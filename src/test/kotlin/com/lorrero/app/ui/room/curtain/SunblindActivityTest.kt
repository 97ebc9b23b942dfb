/*
 * Builds a sunblind device in the stub, launches SunblindActivity, moves the fake clock past the
 * buttons' start-up window, taps open and polls the stub until a call for the device arrives. It
 * then checks that call's identifier and arguments.
 */
package com.lorrero.app.ui.room.curtain

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The sunblind: "open" sends the curtain command with action 1. */
@RunWith(RobolectricTestRunner::class)
class SunblindActivityTest {

    @Test
    fun openSendsTheCurtainCommand() {
        StubServer.start()
        // The productName is the one the dispatcher maps to SunblindActivity.
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkSunblind", "deviceName" to "sunblind-01", "productName" to "NKHD-DY01"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkSunblind", deviceName = "sunblind-01",
            productName = "NKHD-DY01")
        val intent = Intent(RuntimeEnvironment.getApplication(), SunblindActivity::class.java)
            .putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(SunblindActivity::class.java, intent).setup().get()

        // the buttons ignore a tap within 800 ms of the (fake) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The open button is a TextView, tapped after the one-second idle.
        tap(act.findViewById<TextView>(R.id.tvOpen))

        // A ten-second real-time deadline; each pass drains the main looper and sleeps 20 ms.
        val end = System.currentTimeMillis() + 10_000
        while (StubServer.store.invocations.none { it["deviceId"] == id }) {
            assertTrue("timed out waiting for the command", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        // The newest call for this device must be CurtainCtr, with exactly {"Action":1}.
        assertEquals("CurtainCtr", sent["identifier"])
        assertEquals("{\"Action\":1}", sent["args"])
    }
}
