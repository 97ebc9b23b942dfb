/*
 * Tests VentilationActivity against the stub server. XfGenTemp and XfGenHum must show with ℃ and %
 * suffixes, and the continuous-run button must write XfManuModeSw "1" to the store. Setup starts
 * the server and settles the token before each test. The looper clock is advanced before the tap
 * so the click throttle lets it through.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Intent
import android.view.View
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class VentilationActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** Fresh-air unit: shows the temperature and humidity the server holds; the continuous-run button sets XfManuModeSw on. */
    @Test
    fun showsClimateAndManualButtonSwitchesManualModeOn() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkVent", "deviceName" to "ventt3-1"))
        val id = d["id"] as String
        // Only the climate readings are seeded, so XfManuModeSw is unset before the tap.
        StubServer.store.setAttrs(id, mapOf("XfGenTemp" to "22", "XfGenHum" to "48"))
        val act = Robolectric.buildActivity(VentilationActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkVent", deviceName = "ventt3-1"))).setup().get()

        // 22 must show as "22℃". The humidity check that follows has no wait, so it relies on both
        // readings being set together.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_temp).text.toString() == "22℃" })
        assertEquals("48%", act.findViewById<TextView>(R.id.tv_hum).text.toString())

        // Advances the main looper one second past the click throttle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.btn_manual_mode))
        // The button must write XfManuModeSw "1" into the store.
        assertTrue(waitFor { StubServer.store.attrs[id]!!["XfManuModeSw"] == "1" })
    }
}
