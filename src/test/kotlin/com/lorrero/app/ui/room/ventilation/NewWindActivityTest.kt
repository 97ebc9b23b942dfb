/*
 * Tests NewWindActivity, which reads a run mode and manual-mode fields. The first test checks that
 * run mode "1" shows "工作中" (running) and that the power icon sends an OnOffCtr service call with
 * Action 0. The second checks that the auto-return switch sends StartManuMode carrying the
 * device's own XfManuInRunTime. Both tests look at recorded invocations rather than attributes and
 * parse their JSON args with Gson.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
class NewWindActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** XBGJ-180FB: shows "running" for the run mode the server holds; the power button sends OnOffCtr with Action 0. */
    @Test
    fun showsRunningAndPowerButtonSendsOnOffCtrOff() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkNw0", "deviceName" to "nw0t3-1"))
        val id = d["id"] as String
        // XfRunMode "1" is the state under which the title must read running.
        StubServer.store.setAttrs(id, mapOf("XfRunMode" to "1", "XfManuInWindSpeed" to "2"))
        val act = Robolectric.buildActivity(NewWindActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkNw0", deviceName = "nw0t3-1"))).setup().get()

        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_title1).text.toString() == "工作中" })

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<ImageView>(R.id.ivRefresh))
        // The power button issues a service call rather than an attribute write, so the test
        // searches invocations, not attrs.
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "OnOffCtr" } })
        // Takes the device's latest invocation, which must be the OnOffCtr call just found.
        val args = StubServer.store.invocations.last { it["deviceId"] == id }["args"] as String
        // Action 0 means off, because the device started out running.
        assertEquals(0, JsonParser.parseString(args).asJsonObject["Action"].asInt)
    }

    /** XBGJ-180FB: the auto-return switch restarts manual mode with the run time the device holds, not 0. */
    @Test
    fun autoReturnSwitchKeepsTheRunTime() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkNw0", "deviceName" to "nw0t3-2"))
        val id = d["id"] as String
        // XfManuInRunTime "5400" is the value that the restart must carry through unchanged.
        StubServer.store.setAttrs(id, mapOf("XfRunMode" to "1", "XfManuInWindSpeed" to "2", "XfManuInRunTime" to "5400"))
        val act = Robolectric.buildActivity(NewWindActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkNw0", deviceName = "nw0t3-2"))).setup().get()

        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_title1).text.toString() == "工作中" })

        tap(act.findViewById<View>(R.id.item_switch))
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "StartManuMode" } })
        // Filters by identifier as well as device, so a different call sent after StartManuMode
        // cannot be picked up.
        val args = StubServer.store.invocations.last { it["deviceId"] == id && it["identifier"] == "StartManuMode" }["args"] as String
        // RunTime must equal the seeded 5400; a 0 here would mean the switch built its args
        // without the device's value.
        assertEquals(5400, JsonParser.parseString(args).asJsonObject["RunTime"].asInt)
    }
}
