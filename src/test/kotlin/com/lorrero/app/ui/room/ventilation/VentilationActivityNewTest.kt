/*
 * Tests that a timer value confirmed in the tip dialog of VentilationActivityNew is sent to the
 * stub server as a SetManuParams call. The device is seeded in run mode "1" with XfManuAnionTime
 * and XfManuSterTime. The test waits for item1 to show the minutes, taps it to open the dialog and
 * confirms. It then reads the latest SetManuParams invocation and checks both time fields in its
 * JSON args.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.widget.VentilationItemView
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class VentilationActivityNewTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun anionTimeChosenInTheTipDialogGoesOutWithTheManualParameters() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkXf", "deviceName" to "xf1"))
        val id = d["id"] as String
        // XfManuSterTime is seeded only so the test can see it carried over unchanged in the map
        // that is sent.
        StubServer.store.setAttrs(id, mapOf("XfRunMode" to "1", "XfManuAnionTime" to "60", "XfManuSterTime" to "90"))
        val act = Robolectric.buildActivity(VentilationActivityNew::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkXf", deviceName = "xf1"))).setup().get()

        // Run mode "1" is manual: the timer items are enabled and show the device's minutes.
        val item1 = act.findViewById<VentilationItemView>(R.id.item1)
        // Waiting for isEnabled as well as the text ensures the device state has been applied
        // before the item is tapped.
        assertTrue(waitFor { item1.isEnabled && item1.item_sub_text.text.toString() == "60分钟" })

        tap(item1)
        // getLatestDialog returns the most recently shown dialog, which here is the one the item
        // tap opened.
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog opens on the device's current 60 minutes, so confirming without a change must
        // send 60.
        assertEquals("60分钟", dialog.findViewById<TextView>(R.id.tv_value).text.toString())
        tap(dialog.findViewById<TextView>(R.id.tvConfirm))

        assertTrue(waitFor { StubServer.store.invocations.any { it["identifier"] == "SetManuParams" } })
        // last picks the newest SetManuParams call from any device, which is why the device id is
        // asserted separately.
        val sent = StubServer.store.invocations.last { it["identifier"] == "SetManuParams" }
        assertEquals(id, sent["deviceId"])
        val args = JsonParser.parseString(sent["args"] as String).asJsonObject
        assertEquals(60, args["XfManuAnionTime"].asInt)
        // The whole manual map goes out, with the values the device reported.
        assertEquals(90, args["XfManuSterTime"].asInt)
    }
}
