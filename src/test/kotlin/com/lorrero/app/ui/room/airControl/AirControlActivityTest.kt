/*
 * Tests the panel for one circuit of an air-control unit, opened with a CommonlyUsedDevice that
 * carries its circuit number. Every attribute the panel reads or writes ends in that number. panel
 * stores a unit in cold mode on circuit 2, waits for its temperature, and moves the clock past the
 * click throttle. The recreate tests open a dialog, recreate the activity, and check that the
 * dialog is gone and the panel has come back. The switch test checks the stored LoopSw2 value and
 * the offline label after a tap.
 */
package com.lorrero.app.ui.room.airControl

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class AirControlActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun panelShowsTheCircuitAndItsSwitchTurnsTheUnitOff() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkKq", "deviceName" to "kq1"))
        val id = d["id"] as String
        // The circuit number is the suffix of every attribute the panel reads and sets.
        StubServer.store.setAttrs(id, mapOf("LoopOnlineSta2" to "1", "LoopSw2" to "1", "LoopMode2" to "1",
            "LoopWindSpeed2" to "4", "LoopTemper2" to "26"))
        // circuit = "2" makes the panel use the attributes ending in 2, and status online keeps it
        // active.
        val act = Robolectric.buildActivity(AirControlActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkKq", deviceName = "kq1", name = "客厅空调", circuit = "2", status = "online"))).setup().get()

        // The panel has loaded once LoopTemper2's 26 is shown.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvTemperature)?.text?.toString() == "26" })

        // qmui's click throttle passes only once the uptime clock is past 200 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<ImageView>(R.id.ivSwitch))
        // attrItems lists the stored attribute rows; LoopSw2 going from 1 to 0 shows the tap
        // turned circuit 2 off.
        assertTrue(waitFor { StubServer.store.attrItems(id).any { it["deviceAttrKey"] == "LoopSw2" && it["deviceAttrValue"] == "0" } })
        // When the circuit is off, the tvOffline view is expected to be visible.
        assertEquals(android.view.View.VISIBLE, act.findViewById<TextView>(R.id.tvOffline).visibility)
    }

    /** A panel on circuit 2 of a new unit in cold mode at wind code 4, with the click throttle let through. */
    private fun panel(name: String): ActivityController<AirControlActivity> {
        // Each caller passes a different device name, so every test gets its own unit.
        val id = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkKq", "deviceName" to name))["id"] as String
        StubServer.store.setAttrs(id, mapOf("LoopOnlineSta2" to "1", "LoopSw2" to "1", "LoopMode2" to "1",
            "LoopWindSpeed2" to "4", "LoopTemper2" to "26"))
        val controller = Robolectric.buildActivity(AirControlActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkKq", deviceName = name, name = "客厅空调", circuit = "2", status = "online"))).setup()
        assertTrue(waitFor { controller.get().findViewById<TextView>(R.id.tvTemperature)?.text?.toString() == "26" })
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return controller
    }

    /**
     * The dialogs are children of the fragment tagged AirControlFragment, so they are found in its
     * child fragment manager; the result is null if either fragment is missing.
     */
    private fun ActivityController<AirControlActivity>.dialog(tag: String) = get().supportFragmentManager
        .findFragmentByTag("AirControlFragment")?.childFragmentManager?.findFragmentByTag(tag)

    /** The dialog [tag], opened by [button], while the screen is recreated (rotation): the panel comes back, the dialog is gone. */
    private fun recreateWithDialogOpen(name: String, button: Int, tag: String) {
        val controller = panel(name)
        tap(controller.get().findViewById<ImageView>(button))
        // The dialog must exist before recreate for the test to show that recreating removes it.
        assertNotNull(controller.dialog(tag))

        // recreate destroys and rebuilds the activity the way a configuration change does.
        controller.recreate()
        // A dialog restored by the fragment manager would be found again under the same tag, and
        // the test would then fail.
        assertTrue(waitFor { controller.dialog(tag) == null })
        // The rebuilt panel must load its data again and show 26.
        assertTrue(waitFor { controller.get().findViewById<TextView>(R.id.tvTemperature)?.text?.toString() == "26" })
    }

    @Test
    fun theModeDialogOpenWhenTheScreenIsRecreatedCloses() = recreateWithDialogOpen("kq2", R.id.ivCold, "AirModelControlDialog")

    @Test
    fun theWindSpeedDialogOpenWhenTheScreenIsRecreatedCloses() = recreateWithDialogOpen("kq3", R.id.ivWindSpeed, "WindSpeedControlDialog")
}
