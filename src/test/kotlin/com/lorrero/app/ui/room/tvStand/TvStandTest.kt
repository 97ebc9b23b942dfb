/*
 * Drives the TV stand screen against the stub server. Each test adds a device to the server's
 * store, launches the activity with that device in the "keyDevice" extra, then polls with waitFor
 * until the screen or the store shows the expected state. The @Before step starts the server and
 * waits until an access token exists, so the activity's requests carry a token. One test checks
 * that a switch tap is written back to the device's attributes. The other checks that a dialog
 * does not survive recreation while the title does.
 */
package com.lorrero.app.ui.room.tvStand

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class TvStandTest {

    @Before
    fun server() {
        // Read only to trigger UserManager's object initialization before the server starts; the
        // value is discarded.
        UserManager.userInfo
        StubServer.start()
        // Without this wait the activity could start before login finishes and send requests with
        // an empty token.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun autoTrackTapFlipsTheLoadedSwitch() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkStand", "deviceName" to "stand1"))["id"] as String
        // AutoTrackSw "0" makes the switch load as off, a known state that the tap below must flip
        // to "1".
        s.setAttrs(id, mapOf("AutoTrackSw" to "0", "BracketLocation" to "1"))
        val act = Robolectric.buildActivity(TvStandActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkStand", deviceName = "stand1", nickName = "Stand"))).setup().get()
        val switcher = act.findViewById<TextView>(R.id.tvSwitcher)
        // Waiting for the "off" text shows that the device attributes have loaded; a tap made
        // earlier would act on the screen's default state.
        assertTrue(waitFor { switcher.text.toString() == act.getString(R.string.str_off) })

        // The handler is called directly with the switch view, not through a view click.
        act.onAutoTrackClick(switcher)
        assertTrue(waitFor { s.attrs[id]!!["AutoTrackSw"] == "1" })
        // The content layout must still be visible after the command has gone out.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.constraintLayoutContent).visibility)
    }

    /** The adjust dialog open while the screen is recreated (rotation): the screen comes back, the dialog is gone. */
    @Test
    fun theAdjustDialogOpenWhenTheScreenIsRecreatedCloses() {
        val id = StubServer.store.addDevice("h1", fields = mapOf("productKey" to "pkStand", "deviceName" to "stand2"))["id"] as String
        val controller = Robolectric.buildActivity(TvStandActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkStand", deviceName = "stand2", name = "Stand"))).setup()
        // The adjust action is invoked six times on the title view before the dialog is looked up
        // by its tag.
        repeat(6) { controller.get().onAdjustClick(controller.get().findViewById(R.id.tvTitle)) }
        // Commits the queued fragment transactions now, so findFragmentByTag can see the dialog
        // straight away.
        controller.get().supportFragmentManager.executePendingTransactions()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("AdjustDialog") != null)

        // recreate() destroys and rebuilds the activity as a configuration change would, which
        // also restores saved fragments unless the screen removes them.
        controller.recreate()
        assertTrue(waitFor { controller.get().supportFragmentManager.findFragmentByTag("AdjustDialog") == null })
        // The title is expected to come back as the device's name, "Stand", from the intent.
        assertEquals("Stand", controller.get().findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
