/*
 * Drives InvisibleDoorAct end to end under Robolectric. StubServer holds the device record, a
 * hand-built BtService answers the screen's bindService, and a TreasureLock reached through
 * TreasureLockGatt is the Bluetooth peer. The test connects the lock through the screen's service,
 * passes its address to the screen and taps open. It then types the password into the BtPswFgTwo
 * fragment, confirms, and waits for two things: the left-open order at the lock and the open-state
 * text. Every wait runs the main looper between polls, because the UI reacts on the main thread
 * while the lock answers on another.
 */
package com.lorrero.app.ui.room.treasure

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.treasure.base.BtService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.device.TreasureLock
import stubs.device.TreasureLockGatt
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The invisible door over Bluetooth: "open" with the password reaches the lock, whose answer shows. */
@RunWith(RobolectricTestRunner::class)
class InvisibleDoorActTest {

    /**
     * Polls done() until it holds, failing with the named step once 15 s have passed. Each round
     * idles the main looper so that posted UI work runs, then sleeps 20 ms so that other threads
     * can progress.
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
    fun openByBluetoothReachesTheLock() {
        // This only reads UserManager.userInfo, so its getter runs before the server starts; the
        // value is discarded.
        UserManager.userInfo
        StubServer.start()
        val id = StubServer.store.addDevice("home-u5", fields = mapOf("productKey" to "pkInvisible",
            "deviceName" to "invisible-u5", "productName" to "WIDM-0101A"))["id"] as String
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(BtService::class.java).create().get()
        // Robolectric does not start services for bindService, so the binder of the service built
        // above is registered under BtService's component, and the screen's bind connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BtService::class.java), service.onBind(null))
        val screen = Robolectric.buildActivity(InvisibleDoorAct::class.java, Intent(app, InvisibleDoorAct::class.java)
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkInvisible",
                deviceName = "invisible-u5", productName = "WIDM-0101A"))).setup()
        val act = screen.get()

        // The test goes on only after the state fetched for the device has shown as the
        // closed-state text.
        waitFor("the closed state") { act.findViewById<TextView>(R.id.tvState).text.toString() == "左右门已关" }

        // the Bluetooth dialog's part: connect the lock in range, hand its address to the screen
        val lock = TreasureLock(password = "123456")
        val dev = TreasureLockGatt.inRange(lock, "00:11:22:33:44:65")
        act.getService().connectBt(dev) { _, _ -> }
        // connectBt returns before the link is up, so the connected count reaching 1 is what tells
        // the test that the lock is connected.
        waitFor("the connection") { act.getService().connectedCount.value == 1 }
        act.updateAddr(dev.address)

        tap(act.findViewById<View>(R.id.tvBtCtrl))
        val open = act.findViewById<View>(R.id.tvOpen)
        // This is checked after the Bluetooth control tap, with the lock already connected and its
        // address given to the screen.
        assertTrue(open.isEnabled)
        tap(open)
        // Lets the fragment transaction started by the tap run, so that the password fragment can
        // be found by its class's simple name; the !! fails the test if that fragment is not
        // there.
        ShadowLooper.idleMainLooper()
        val psw = act.supportFragmentManager.findFragmentByTag(BtPswFgTwo::class.java.simpleName)!!.requireView()
        psw.findViewById<EditText>(R.id.etPsw).setText("123456")
        tap(psw.findViewById<View>(R.id.tvSure))

        // The lock's received list is read while holding the lock object's monitor.
        waitFor("the left-open order at the lock") { synchronized(lock) { "08" in lock.received } }
        waitFor("the open state") { act.findViewById<TextView>(R.id.tvState).text.toString() == "左右门已开" }
        // Takes the activity through pause, stop and destroy before the test returns.
        screen.pause().stop().destroy()
    }
}
