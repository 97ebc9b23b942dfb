/*
 * Runs ConfigPanelActivity against a WifiPanel stub on a faked 2.4 GHz phone connection. A wrong
 * password must bring up the failure text and leave the panel unjoined, and a retry with the right
 * password must bring up the success text with the panel joined to "Home".
 */
package com.lorrero.app.ui.wifi

import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.widget.EditText
import android.widget.TextView
import com.espressif.iot.esptouch.EsptouchTask
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import stubs.device.WifiPanel

/** The phone on the 2.4 GHz Wi-Fi network [ssid], with location on. */
fun onWifi(ssid: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(LocationManager::class.java)).apply {
        setLocationEnabled(true)
        setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    val info = ShadowWifiInfo.newInstance()
    // 2437 MHz is channel 6 of the 2.4 GHz band, which keeps the promise in the helper's doc
    // comment; the BSSID is only a fixed value.
    shadowOf(info).apply { setSSID(ssid); setBSSID("a0:b1:c2:d3:e4:f5"); setFrequency(2437) }
    shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
}

@RunWith(RobolectricTestRunner::class)
class ConfigPanelActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
        onWifi("Home")
    }

    @Test
    fun thePanelRefusesAWrongPasswordAndJoinsWithTheRightOne() {
        val panel = WifiPanel(apSsid = "Home", apPassword = "12345678").start()
        // The short time-out keeps the failed attempt brief. The finally block puts back 60 000 ms
        // and stops the panel even when an assertion throws, so later tests start from the usual
        // state.
        EsptouchTask.timeoutMillis = 3_000
        try {
            val act = PartF.show(ConfigPanelActivity::class.java)
            val result = act.findViewById<TextView>(R.id.tv_dialog_text_1)
            act.findViewById<EditText>(R.id.et_wifi_pw).setText("wrong-pw")
            PartF.tap(act.findViewById(R.id.btn_config))
            PartF.waitUntil { result.text.toString() == "配网失败" }
            // The check comes after the failure text appears, so it covers the panel's state once
            // the refused attempt has finished.
            assertNull(panel.joined)
            act.findViewById<EditText>(R.id.et_wifi_pw).setText("12345678")
            PartF.tap(act.findViewById(R.id.btn_config))
            PartF.waitUntil { result.text.toString() == "配网成功" }
            assertEquals("Home", panel.joined)
        } finally {
            panel.stop()
            EsptouchTask.timeoutMillis = 60_000
        }
    }
}
