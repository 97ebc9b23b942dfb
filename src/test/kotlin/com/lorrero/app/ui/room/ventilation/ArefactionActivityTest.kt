/*
 * Tests ArefactionActivity end to end against the stub server. The device is seeded with
 * temperature, humidity and run mode, and the activity is built with it. The test checks that the
 * readings are formatted with their units and that the warm switch issues a WorkModeCtrl service
 * call. The call's arguments are parsed from the recorded invocation's JSON with Gson.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class ArefactionActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        // Runs after the server starts, so the token is settled before any activity is built.
        AppStartTest.tokenSettled()
    }

    /** EWCN-0001A: shows the temperature and run mode the server holds; the warm switch sends WorkModeCtrl in that mode. */
    @Test
    fun showsTemperatureAndWarmSwitchSendsWorkModeCtrl() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkAref", "deviceName" to "areft3-1"))
        val id = d["id"] as String
        // Temperature 25 should show as "25℃" and humidity 58 as "58%"; RunMode "2" decides which
        // mode tab starts selected.
        StubServer.store.setAttrs(id, mapOf("EnvTemper" to "25", "EnvHum" to "58", "RunMode" to "2"))
        val act = Robolectric.buildActivity(ArefactionActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkAref", deviceName = "areft3-1"))).setup().get()

        // Humidity is read without its own wait after this, so it must be set no later than the
        // temperature.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_temp).text.toString() == "25℃" })
        assertEquals("58%", act.findViewById<TextView>(R.id.tv_hum).text.toString())

        // Moves the main looper's clock one second forward so the screen's click throttle lets the
        // tap through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<SwitchCompat>(R.id.item_switch2))
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "WorkModeCtrl" } })
        // Takes this device's most recent invocation, which must be the WorkModeCtrl call just
        // awaited.
        val args = JsonParser.parseString(StubServer.store.invocations.last { it["deviceId"] == id }["args"] as String).asJsonObject
        // The tap turns warmth on, and this is sent as WarmSw 1.
        assertEquals(1, args["WarmSw"].asInt)
        // RunMode "2" selected the first tab, which sends ModeType 2.
        assertEquals(2, args["ModeType"].asInt)
    }
}
