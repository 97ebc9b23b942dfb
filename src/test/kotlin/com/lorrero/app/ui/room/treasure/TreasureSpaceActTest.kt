/*
 * Runs TreasureSpaceAct, launched without a device extra, against a TreasureLock with its default
 * password, connected through the BtService instance registered for the screen's bindService.
 * Tapping close-left opens no password dialog here. The test waits for the left-close order to
 * reach the lock, and then for the closed-state text.
 */
package com.lorrero.app.ui.room.treasure

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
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

/** The treasure space (opened from the "found" page): "close left" sends its order to the lock, and the doors read as closed. */
@RunWith(RobolectricTestRunner::class)
class TreasureSpaceActTest {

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
    fun closeLeftReachesTheLock() {
        // This only reads UserManager.userInfo so that its getter runs; the value is discarded.
        UserManager.userInfo
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(BtService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BtService::class.java), service.onBind(null))
        val act = Robolectric.buildActivity(TreasureSpaceAct::class.java,
            Intent(app, TreasureSpaceAct::class.java)).setup().get()

        // the Bluetooth dialog's part: connect the lock in range, hand its address to the screen
        val lock = TreasureLock()
        val dev = TreasureLockGatt.inRange(lock, "00:11:22:33:44:66")
        // Links the lock in range through the screen's service. The callback's results are
        // ignored, and the connected count is polled instead.
        act.getService().connectBt(dev) { _, _ -> }
        waitFor("the connection") { act.getService().connectedCount.value == 1 }
        act.updateAddr(dev.address)

        val close = act.findViewById<View>(R.id.tvCloseLeft)
        // The close-left button must be enabled once a lock is connected and its address has been
        // passed with updateAddr.
        assertTrue(close.isEnabled)
        tap(close)
        // The lock's received list is read while holding its monitor.
        waitFor("the left-close order at the lock") { synchronized(lock) { "09" in lock.received } }
        // The status text is checked only after the order has arrived, so the text must follow
        // what happened at the lock.
        waitFor("the closed state") { act.findViewById<TextView>(R.id.tvState).text.toString() == "左右门已关" }
    }
}
