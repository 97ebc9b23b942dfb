/*
 * Runs Robolectric tests of the sanitary-system screen against the stub server; the @Before step
 * starts the server and waits for the token before each test. Each test stores a unit's settings
 * through J2Routes.addWuheng and opens the activity with that unit as the "keyDevice" extra. It
 * waits for the temperature text, then taps the switch row and polls J2Routes.wuheng until sw
 * reads 1. The second test adds another unit of the same product and pushes that unit's settings
 * over the socket. It checks that the screen keeps showing its own unit and still switches that
 * unit.
 */
package com.lorrero.app.ui.room.sanitarySystem

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.Reply
import stubs.server.StubServer
import stubs.server.routes.J2Routes
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class SanitarySystemActivityTest {

    /**
     * Runs before every test, so each test starts with the server up and the token ready.
     */
    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** EWFO-0001: shows the temperature and off state the server holds; the switch row turns it on. */
    @Test
    fun showsTemperatureAndSwitchRowTurnsTheSystemOn() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkSan", "deviceName" to "sant3-1"))
        val id = d["id"] as String
        // sw 0 is expected to show as 已关闭, temperatureAvg "27" as "27℃" and humidityAvg "61" as
        // "61%".
        J2Routes.addWuheng(id, mapOf("sw" to 0, "temperatureAvg" to "27", "humidityAvg" to "61"))
        val act = Robolectric.buildActivity(SanitarySystemActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkSan", deviceName = "sant3-1", name = "卫浴")))
            .setup().get()

        // Waiting on the temperature also covers the humidity and switch asserts that follow,
        // which come from the same load.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvWenDu).text.toString() == "27℃" })
        assertEquals("61%", act.findViewById<TextView>(R.id.tvShiDu).text.toString())
        assertEquals("已关闭", act.findViewById<TextView>(R.id.tvSwitch).text.toString())

        // Lets queued main-thread work and one second of fake time pass before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.itemSwitch))
        // The unit started with sw 0, so the tap must have sent sw 1 to this unit's stored
        // settings.
        assertTrue(waitFor { J2Routes.wuheng[id]!!["sw"] == 1 })
    }

    /** Two units of the system: a push from the other unit leaves this unit on screen, and the switch row still turns this one on. */
    @Test
    fun theOtherUnitsPushLeavesThisUnitShown() {
        val pk = "vrt_pM7Gr2XHHz8" // the product whose pushes the screen takes
        val id = StubServer.store.addDevice("h1", "", mapOf("productKey" to pk, "deviceName" to "sant3-a"))["id"] as String
        val other = StubServer.store.addDevice("h1", "", mapOf("productKey" to pk, "deviceName" to "sant3-b"))["id"] as String
        J2Routes.addWuheng(id, mapOf("sw" to 0, "temperatureAvg" to "27", "humidityAvg" to "61"))
        // addWuheng returns the stored settings map, and it is reused below as the push payload so
        // the push has the server's shape.
        val otherSettings = J2Routes.addWuheng(other, mapOf("sw" to 1, "temperatureAvg" to "19", "humidityAvg" to "40"))
        val act = Robolectric.buildActivity(SanitarySystemActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = pk, deviceName = "sant3-a", name = "卫浴")))
            .setup().get()
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvWenDu).text.toString() == "27℃" })
        // the screen has subscribed this unit over the push socket
        assertTrue(waitFor { StubServer.received.any { it.contains("sant3-a") } })

        // the other unit's settings, pushed as the server pushes them
        StubServer.push(Reply.gson.toJson(linkedMapOf("code" to "aliIot.property.wuheng", "data" to otherSettings)))
        // waitFor must stay false for the whole wait given as 3, so the other unit's 19 never
        // replaces this unit's 27.
        assertFalse(waitFor(3) { act.findViewById<TextView>(R.id.tvWenDu).text.toString() == "19℃" })
        // The other unit's sw 1 must not turn this screen's switch label on.
        assertEquals("已关闭", act.findViewById<TextView>(R.id.tvSwitch).text.toString())

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.itemSwitch))
        // The tap must still target this unit's id, not the other unit's, whose sw is already 1.
        assertTrue(waitFor { J2Routes.wuheng[id]!!["sw"] == 1 })
    }
}
