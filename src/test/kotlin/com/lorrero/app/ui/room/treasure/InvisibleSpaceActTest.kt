/*
 * Runs InvisibleSpaceAct, launched without a device extra, against a TreasureLock connected
 * through the screen's own BtService. Opening needs the password typed into BtPswFgTwo, closing
 * does not, and the status text is checked after each. The shared waitFor returns whether the
 * condition came true within its limit rather than failing by itself, so each wait sits inside
 * assertTrue.
 */
package com.lorrero.app.ui.room.treasure

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.treasure.base.BtService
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
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertTrue
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The hidden space (opened from the "found" page) over Bluetooth: the door reads open after "open", closed after "close". */
@RunWith(RobolectricTestRunner::class)
class InvisibleSpaceActTest {

    @Test
    fun theDoorStateFollowsTheLocksReplies() {
        UserManager.userInfo
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The service is built by hand and its binder registered, because Robolectric does not
        // start services for bindService.
        val service = Robolectric.buildService(BtService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BtService::class.java), service.onBind(null))
        val act = Robolectric.buildActivity(InvisibleSpaceAct::class.java,
            Intent(app, InvisibleSpaceAct::class.java)).setup().get()

        // the Bluetooth dialog's part: connect the lock in range, hand its address to the screen
        val lock = TreasureLock(password = "123456")
        val dev = TreasureLockGatt.inRange(lock, "00:11:22:33:44:67")
        act.getService().connectBt(dev) { _, _ -> }
        // A connected count of 1 means the lock in range above is linked.
        assertTrue(waitFor(15) { act.getService().connectedCount.value == 1 })
        act.updateAddr(dev.address)
        val state = act.findViewById<TextView>(R.id.tvState)

        tap(act.findViewById<View>(R.id.tvOpen))
        // Lets the fragment transaction from the tap run before the password fragment is looked up
        // by its class's simple name.
        ShadowLooper.idleMainLooper()
        val psw = act.supportFragmentManager.findFragmentByTag(BtPswFgTwo::class.java.simpleName)!!.requireView()
        psw.findViewById<EditText>(R.id.etPsw).setText("123456")
        tap(psw.findViewById<View>(R.id.tvSure))
        // The open-state text must show after the password is confirmed.
        assertTrue("open", waitFor(15) { state.text.toString() == "左右门已开" })

        tap(act.findViewById<View>(R.id.tvClose))
        // The close order at the lock and the closed-state text are required together in one wait,
        // so neither one alone passes. The lock's list is read under its monitor.
        assertTrue("closed", waitFor(15) { synchronized(lock) { "04" in lock.received } && state.text.toString() == "左右门已关" })
    }
}
