/*
 * Runs ConfigSleepActivity with a SleepBelt stub in range. The phone starts on "Home", moves to
 * the belt's hotspot after the Wi-Fi settings tap, and the screen is paused and resumed before the
 * password is sent. The belt must end up joined to "Home".
 */
package com.lorrero.app.ui.wifi

import android.widget.EditText
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.device.SleepBelt

@RunWith(RobolectricTestRunner::class)
class ConfigSleepActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
        onWifi("Home")
    }

    @Test
    fun theBeltJoinsTheNetworkTheScreenSends() {
        val belt = SleepBelt("belt-1", hotspot = "YuiCare-belt-1", apSsid = "Home", apPassword = "12345678")
        // The finally block removes the belt again, so inRange does not keep it for later tests.
        SleepBelt.inRange += belt
        try {
            val screen = Robolectric.buildActivity(ConfigSleepActivity::class.java).setup()
            val act = screen.get()
            PartF.tap(act.findViewById(R.id.tv_wifi_dev_ssid))   // to the Wi-Fi settings, to join the belt's hotspot
            onWifi(belt.hotspot)
            // Pausing and resuming plays the part of coming back from the Wi-Fi settings.
            screen.pause().resume()
            act.findViewById<EditText>(R.id.et_wifi_pw).setText("12345678")
            PartF.tap(act.findViewById(R.id.btn_config))
            PartF.waitUntil { act.findViewById<TextView>(R.id.tv_dialog_text_1).text.toString() == "配网成功" }
            assertEquals("Home", belt.joined)
        } finally {
            SleepBelt.inRange -= belt
        }
    }
}
