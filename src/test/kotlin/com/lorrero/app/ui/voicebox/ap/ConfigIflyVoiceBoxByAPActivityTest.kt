package com.lorrero.app.ui.voicebox.ap

import android.view.View
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.wifi.onWifi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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

    /** The progress screen taken to its pairing step: mode set, hotspot tips, the phone on the box's hotspot, next. */
    private fun pairingStep(): ActivityController<ConfigIflyVoiceBoxByAPProgressActivity> {
        val intent = ConfigIflyVoiceBoxByAPProgressActivity.generalIntent(RuntimeEnvironment.getApplication(),
            "c1", "h1", "r1", "a1", "Home", "12345678", "a0:b1:c2:d3:e4:f5")
        val screen = Robolectric.buildActivity(ConfigIflyVoiceBoxByAPProgressActivity::class.java, intent).setup()
        fun step() = screen.get().supportFragmentManager.findFragmentById(R.id.container)!!
        tap(step().requireView().findViewById(R.id.tvComplete))
        tap(step().requireView().findViewById(R.id.btnNext))
        onWifi("QiTe_0001")
        tap(step().requireView().findViewById(R.id.btnNext))   // to the Wi-Fi settings; the confirm step follows
        PartF.waitUntil { step() is ConfirmConnectToVoiceBoxAPTipsFg && step().requireView().findViewById<View>(R.id.btnNext).isEnabled }
        tap(step().requireView().findViewById(R.id.btnNext))
        PartF.waitUntil { step() is VoiceBoxNetworkSettingProcessingFg }
        return screen
    }

    /** The pairing step shown while the screen is recreated (rotation): the screen comes back instead of failing to rebuild the step. */
    @Test
    fun thePairingStepShownWhenTheScreenIsRecreatedComesBack() {
        val screen = pairingStep()
        screen.recreate()
        assertEquals("智能语音（无线版）", screen.get().findViewById<TextView>(R.id.tvTitle).text.toString())
        screen.pause().stop().destroy()
    }

    /** Leaving the screen after that: the rebuilt step, never shown, unbinds no pairing service it never bound (a phone throws). */
    @Test
    fun leavingTheScreenRecreatedOnThePairingStepUnbindsNothingItDidNotBind() {
        val screen = pairingStep()
        screen.recreate()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(app.boundServiceConnections.isEmpty())
        app.setUnbindServiceShouldThrowIllegalArgument(true)   // as a phone does for a connection that is not bound
        screen.pause().stop().destroy()
    }
}
