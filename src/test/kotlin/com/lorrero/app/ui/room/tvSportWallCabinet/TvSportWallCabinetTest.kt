/*
 * Checks that TVSportWallCabinetActivity shows the fit-mode state from the device's attributes. It
 * also checks that tapping the sport-mode item sends a device_mode_switch service call with exact
 * arguments. The @Before method starts StubServer and waits until an access token is set, before
 * any screen is built.
 */
package com.lorrero.app.ui.room.tvSportWallCabinet

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class TvSportWallCabinetTest {

    @Before
    fun server() {
        // This only reads UserManager.userInfo so that its getter runs; the value is discarded.
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun fitModeTapSendsTheModeSwitchService() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkSport", "deviceName" to "sport1"))["id"] as String
        // Fit mode is on and the other two modes are off; the screen should then hide the TV-mode
        // state and show the sport-mode state.
        s.setAttrs(id, mapOf("fit_mode_state" to "1", "tv_mode_state" to "0", "pingpong_mode_state" to "0"))
        val act = Robolectric.buildActivity(TVSportWallCabinetActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkSport", deviceName = "sport1", nickName = "Sport"))).setup().get()
        // Waits for the attributes to reach the screen before checking the sport-mode state.
        assertTrue(waitFor { act.findViewById<View>(R.id.tvTVModeState).visibility == View.GONE })
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tvSportModeState).visibility)

        // The screen's clicks are throttled (QMUI onClick, 200 ms of uptime); let the clock run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.itemSportMode))
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        // The newest call for this device is the one the tap sent.
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("device_mode_switch", call["identifier"])
        // With fit_mode_state set to 1, the expected arguments carry state 0. The string is
        // compared exactly, trailing comma included.
        assertEquals("{mode:1,state:0,}", call["args"])
    }
}
