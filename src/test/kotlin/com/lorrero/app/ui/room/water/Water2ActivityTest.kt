/*
 * Drives Water2Activity under Robolectric against the in-process StubServer. The test stores a
 * device with filter attributes and opens the activity for it through the keyDevice extra. It then
 * checks the values shown and the service invocation the store records after a tap. The @Before
 * method has to run first, so the server is up and a token is in place before the activity asks
 * for data.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.google.gson.JsonParser
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.widget.BspCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class Water2ActivityTest {

    @Before
    fun server() {
        // The value is discarded; the read only makes the JVM initialize UserManager before the
        // stub server starts.
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** JLY-C4000: shows the filter life the server holds; confirming manual flush sends FilterSwashCtr. */
    @Test
    fun showsFilterLifeAndConfirmedFlushSendsFilterSwashCtr() {
        // addDevice returns the stored device as a map. Its generated id keys the attributes, the
        // keyDevice extra and the recorded invocations.
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkW2", "deviceName" to "water2t3-1"))
        val id = d["id"] as String
        StubServer.store.setAttrs(id, mapOf("FilterLife" to "64", "FilterReplacePeriod" to "120"))
        val act = Robolectric.buildActivity(Water2Activity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkW2", deviceName = "water2t3-1"))).setup().get()

        // waitFor polls until the asynchronous attribute load lands. The stored 64 is shown with a
        // percent sign, and the stored period of 120 shows in tv_cont3 with its unit suffix.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_cont1).text.toString() == "64%" })
        assertEquals("120天", act.findViewById<TextView>(R.id.tv_cont3).text.toString())

        // A second of main-looper time lets work posted at start run before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<BspCardView>(R.id.itembutton2))
        ShadowLooper.idleMainLooper()
        // The flush is only sent after the dialog's btnLeft is tapped; the card tap alone only
        // opens the dialog.
        tap(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnLeft))
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "FilterSwashCtr" } })
        // The last invocation for this device is the flush. Its args arrive as a JSON string, so
        // they are parsed before Action and Type are checked.
        val args = JsonParser.parseString(StubServer.store.invocations.last { it["deviceId"] == id }["args"] as String).asJsonObject
        assertEquals(1, args["Action"].asInt)
        assertEquals(0, args["Type"].asInt)
    }
}
