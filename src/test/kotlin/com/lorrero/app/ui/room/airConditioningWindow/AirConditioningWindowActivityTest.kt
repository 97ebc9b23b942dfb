/*
 * Tests AirConditioningWindowActivity against the stub server, which is restarted before each test
 * after the user read and the token step. Each test stores its own device and opens the screen
 * with a matching CommonlyUsedDevice. It then checks one thing: the command a window button sends,
 * the fault sheet built from a stored fault value and its spec text, or the temperature step
 * written under a locale that uses a decimal comma.
 */
package com.lorrero.app.ui.room.airConditioningWindow

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.lorrero.widget.RangeSeekBar
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class AirConditioningWindowActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun windowButtonsSendTheWindowService() {
        // No attributes are stored, because the button's command is checked without any device
        // state.
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkCk", "deviceName" to "ck1", "name" to "客厅空调窗"))
        val id = d["id"] as String
        val act = launch(AirConditioningWindowActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkCk", deviceName = "ck1", name = "客厅空调窗")))

        // The click goes through qmui's throttle, which passes only once the uptime clock is past
        // 200 ms; the test clock starts below that.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<ImageView>(R.id.ivWindowOpen))
        assertTrue(waitFor { StubServer.store.invocations.any { it["identifier"] == "WindowCtr" } })
        // last, together with the deviceId check, picks this test's command if the log holds
        // others.
        val sent = StubServer.store.invocations.last { it["identifier"] == "WindowCtr" }
        assertEquals(id, sent["deviceId"])
        // The args must be this exact string, with no quotes around the key.
        assertEquals("{Action:1}", sent["args"])
    }

    @Test
    fun faultSheetShowsTheStoredFault() {
        val s = StubServer.store
        val id = s.addDevice("h1", "", mapOf("productKey" to "pkCk", "deviceName" to "ck2", "productName" to "KTC-F2"))["id"] as String
        s.setAttrs(id, mapOf("CopperPipeNtcFaultSta" to "1"))
        // setSpecs stores the text for each value of the fault attribute; value 1 is set above, so
        // its text is what the sheet should contain.
        s.setSpecs(id, "CopperPipeNtcFaultSta", mapOf("0" to "正常", "1" to "铜管温度传感器故障"))
        launch(AirConditioningWindowActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkCk", deviceName = "ck2", productName = "KTC-F2")))

        // getShownDialogs may include dialogs that have since closed, so isShowing keeps only
        // those still open.
        assertTrue("fault sheet", waitFor {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvContent)?.text?.contains("铜管温度传感器故障") == true }
        })
    }

    @Test
    fun temperatureStepWorksWithACommaDecimalLocale() {
        val s = StubServer.store
        val id = s.addDevice("h1", "", mapOf("productKey" to "pkCk", "deviceName" to "ck3", "name" to "卧室空调窗"))["id"] as String
        // This sets the switch on, mode 1 and a set temperature of 25; the seek bar must show 25
        // before the locale changes.
        s.setAttrs(id, mapOf("AircSw" to "1", "AircMode" to "1", "AircSetTemp" to "25"))
        val act = launch(AirConditioningWindowActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkCk", deviceName = "ck3", name = "卧室空调窗")))
        assertTrue("attributes shown", waitFor { act.findViewById<RangeSeekBar>(R.id.seekBar).leftSeekBar.progress == 25f })

        val locale = Locale.getDefault()
        // German formats decimals with a comma, yet the step must store "25.5" with a dot: 25 plus
        // a 0.5 step.
        Locale.setDefault(Locale.GERMANY)
        try {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            tap(act.findViewById<ImageView>(R.id.ivJia))
            assertTrue(waitFor { s.attrs[id]?.get("AircSetTemp") == "25.5" })
        } finally {
            Locale.setDefault(locale)
        }
    }
}
