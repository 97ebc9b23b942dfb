/*
 * Exercises TreasureDoorAct's Wi-Fi path against a StrongboxGateway that each test starts and
 * stops in a finally block. The screen starts UDPService, but Robolectric only records started
 * services. So the test gives the shadow WifiManager a DHCP address, finds the recorded intent,
 * and builds the service itself. UDPService.isWifiConnected is a value shared by the whole
 * process, and its turning true marks the gateway login. After that, the first test taps Wi-Fi
 * control and the left-open button and checks the JSON command at the gateway, while the second
 * checks that no loading dialog is left showing.
 */
package com.lorrero.app.ui.room.treasure

import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.treasure.base.BtService
import com.lorrero.app.ui.room.treasure.udp.UDPService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowService
import stubs.device.StrongboxGateway
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The treasure door over Wi-Fi: the gateway found by the UDP search, logged in to, takes "open left". */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TreasureDoorWifiTest.IdZeroForeground::class])
class TreasureDoorWifiTest {

    /** Android takes UDPService's startForeground(0, null) (id 0: not in the foreground); Robolectric's shadow reads the null. */
    @Implements(Service::class)
    class IdZeroForeground : ShadowService() {
        @Implementation
        override fun startForeground(id: Int, notification: Notification?) {
            if (id != 0) super.startForeground(id, notification)
        }
    }

    /**
     * Polls done() until it holds, failing with the named step after 15 s. Each round idles the
     * main looper, then sleeps 20 ms.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun openLeftByWifiReachesTheGateway() {
        // This only reads UserManager.userInfo so that its getter runs; the value is discarded.
        UserManager.userInfo
        StubServer.start()
        // start() returns the gateway. The test keeps it to read its name and received commands,
        // and stops it in finally even if an assertion fails.
        val gateway = StrongboxGateway(devName = "gw-treasure-u9").start()
        try {
            val id = StubServer.store.addDevice("home-u9", fields = mapOf("productKey" to "pkTreasure",
                "deviceName" to "treasure-u9", "productName" to "WIDM-0101A"))["id"] as String
            val app = RuntimeEnvironment.getApplication()
            val bt = Robolectric.buildService(BtService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BtService::class.java), bt.onBind(null))
            // The device's gatewayName is set to this gateway's devName, which ties the screen to
            // this gateway.
            val act = Robolectric.buildActivity(TreasureDoorAct::class.java, Intent(app, TreasureDoorAct::class.java)
                .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkTreasure", deviceName = "treasure-u9",
                    productName = "WIDM-0101A").apply { gatewayName = gateway.devName })).setup().get()
            // the phone is on Wi-Fi (the receive loop compares senders with its address); the UDP
            // service the screen starts listens and searches for the gateway
            shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x1701a8c0 })
            // Walks the intents the shadow recorded as started, ending at null. first throws if
            // there is no UDPService intent, which fails the test.
            val started = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == UDPService::class.java.name }
            // Builds UDPService with the screen's own intent and delivers one start command, with
            // flags 0 and start id 1.
            Robolectric.buildService(UDPService::class.java, started).create().startCommand(0, 1)

            // isWifiConnected turning true is the sign that the gateway login finished.
            waitFor("the gateway login") { UDPService.isWifiConnected.value == true }
            val open = act.findViewById<TextView>(R.id.tvLo)
            // This is checked before the Wi-Fi control tap.
            assertTrue(open.isEnabled)
            tap(act.findViewById<TextView>(R.id.tvWifiCtrl))
            tap(open)
            waitFor("the command at the gateway") { gateway.commands.isNotEmpty() }
            // last() takes the newest command, which is the one the tap sent.
            val cmd = gateway.commands.last()
            assertEquals("prop_set", cmd.get("method").asString)
            // dev_id carries the door's deviceName from the intent, not the gateway's devName.
            assertEquals("treasure-u9", cmd.get("dev_id").asString)
            // Left-open shows up as WIDLeftDoorSw set to "1" inside data.prop.
            assertEquals("1", cmd.getAsJsonObject("data").getAsJsonObject("prop").get("WIDLeftDoorSw").asString)
        } finally {
            gateway.stop()
        }
    }

    @Test
    fun gatewayLoginClosesTheLoading() {
        UserManager.userInfo
        StubServer.start()
        // the flag is the process's: this screen has not logged in yet
        UDPService.isWifiConnected.value = false
        val gateway = StrongboxGateway(devName = "gw-treasure-v4").start()
        try {
            val id = StubServer.store.addDevice("home-v4", fields = mapOf("productKey" to "pkTreasure",
                "deviceName" to "treasure-v4", "productName" to "WIDM-0101A"))["id"] as String
            StubServer.store.setAttrs(id, mapOf("WIDLeftDoorSta" to "1", "WIDRightDoorSta" to "0"))
            val app = RuntimeEnvironment.getApplication()
            val bt = Robolectric.buildService(BtService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BtService::class.java), bt.onBind(null))
            val act = Robolectric.buildActivity(TreasureDoorAct::class.java, Intent(app, TreasureDoorAct::class.java)
                .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkTreasure", deviceName = "treasure-v4",
                    productName = "WIDM-0101A").apply { gatewayName = gateway.devName })).setup().get()
            // the page's own requests are answered and their loading closed before the gateway is searched
            waitFor("the doors' states") { act.findViewById<TextView>(R.id.tvState).text.toString() == "左门已开，右门已关" }
            // A null dialog keeps the wait going; only an existing dialog that is no longer
            // showing ends it.
            waitFor("the page's loading to close") { ShadowDialog.getLatestDialog()?.isShowing == false }
            // The DHCP address and the UDPService start come only after the page's loading has
            // closed, so the final check reflects the state after the login and not the page's own
            // requests.
            shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x1701a8c0 })
            val started = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == UDPService::class.java.name }
            Robolectric.buildService(UDPService::class.java, started).create().startCommand(0, 1)

            waitFor("the gateway login") { UDPService.isWifiConnected.value == true }
            // The most recent dialog must no longer be showing once the login is done.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // Reset so that the next test in this process starts logged out.
            UDPService.isWifiConnected.value = false
            gateway.stop()
        }
    }
}
