package com.lorrero.app.ui.voicebox.ap

import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.wifi.onWifi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigIflyVoiceBoxByAPActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
        onWifi("Home")
    }

    @Test
    fun theNetworkJoinedInTheSettingsReplacesTheShownOne() {
        val screen = Robolectric.buildActivity(ConfigIflyVoiceBoxByAPActivity::class.java).setup()
        val act = screen.get()
        val ssid = act.findViewById<TextView>(R.id.tv_wifi_ssid)
        PartF.waitUntil { ssid.text.toString() == "Home" }
        PartF.tap(ssid)   // to the Wi-Fi settings, to join another network
        screen.pause()
        onWifi("Office")
        screen.resume()
        PartF.waitUntil { ssid.text.toString() == "Office" }
    }
}
