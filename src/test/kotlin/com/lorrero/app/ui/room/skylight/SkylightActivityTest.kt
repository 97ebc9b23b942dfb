/*
 * Starts the stub server and waits for the token before each test, then opens SkylightActivity for
 * a new device. The test checks that the two light switches follow WorkMode. A pushed "2" checks
 * the second switch and leaves the first clear. Tapping the first switch clears the second and
 * stores WorkMode "1" at the server.
 */
package com.lorrero.app.ui.room.skylight

import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.DeviceRoutes
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class SkylightActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** KTCM: a work mode the server pushes checks its switch; tapping another switch sets WorkMode at the server. */
    @Test
    fun pushedWorkModeShowsAndSwitchTapSetsWorkMode() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkSky", "deviceName" to "skyt3-1"))
        val id = d["id"] as String
        val act = Robolectric.buildActivity(SkylightActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkSky", deviceName = "skyt3-1"))).setup().get()
        val sc1 = act.findViewById<SwitchCompat>(R.id.sc_light_1)
        val sc2 = act.findViewById<SwitchCompat>(R.id.sc_light_2)

        // An open socket is needed before any push can reach the screen.
        assertTrue(waitFor { StubServer.sockets.isNotEmpty() })
        // The screen mirrors WorkMode only from pushes; push until the subscription has taken.
        assertTrue(waitFor { if (!sc2.isChecked) DeviceRoutes.setProperties(id, mapOf("WorkMode" to "2")); Thread.sleep(100); sc2.isChecked })
        // WorkMode "2" must leave the first switch clear.
        assertFalse(sc1.isChecked)

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(sc1)
        // The switches act as one choice, so checking the first clears the second at once, before
        // any server reply.
        assertFalse(sc2.isChecked)
        // The tap must have stored WorkMode "1" for this device at the server.
        assertTrue(waitFor { StubServer.store.attrs[id]!!["WorkMode"] == "1" })
    }
}
