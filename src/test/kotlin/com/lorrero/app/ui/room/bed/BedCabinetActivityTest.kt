/*
 * Drives BedCabinetActivity for a pkCabinet device passed as a VirtualDevice "virtual" extra.
 * After seeding LightWorkMode "0" and ChargeWarmSta "1", it waits for the matching mode item and
 * checks that the switch is on. Once a push socket is open, it pushes UnlockFaultSta "1" through
 * DeviceRoutes and expects the fingerprint row to dim to half alpha. Finally, a tap on cl4_item7
 * must store LightWorkMode "1".
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import android.view.View
import cn.calterix.base.data.model.VirtualDevice
import com.lorrero.app.R
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class BedCabinetActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The bed cabinet: shows the night-light mode the server holds and a lock fault on the fingerprint row; tapping "always off" sets LightWorkMode 1. */
    @Test
    fun showsLightModeAndSetsAnother() {
        val cab = StubServer.store.addDevice("home-u2", "room-u2", mapOf(
            "productKey" to "pkCabinet", "deviceName" to "cabinet-u2-light", "productName" to "QCTG-XK01A"))
        val id = cab["id"] as String
        // DrawerSta is seeded at "0"; ChargeWarmSta "1" is the state the checked cl_switch is
        // asserted against below.
        StubServer.store.setAttrs(id, mapOf("LightWorkMode" to "0", "DrawerSta" to "0", "ChargeWarmSta" to "1"))
        val virtual = VirtualDevice(id, "Cabinet", id, "cabinet-u2-light", "pkCabinet", "QCTG-XK01A", "home-u2", "room-u2", true)
        val act = Robolectric.buildActivity(BedCabinetActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BedCabinetActivity::class.java).putExtra("virtual", virtual)).setup().get()
        waitFor("mode 0 shown") { act.findViewById<View>(R.id.cl4_item6).isSelected }
        assertTrue(act.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.cl_switch).isChecked)
        // The property push comes only after the screen has opened a socket, so this wait must
        // come first.
        waitFor("push socket") { StubServer.sockets.isNotEmpty() }
        stubs.server.routes.DeviceRoutes.setProperties(id, mapOf("UnlockFaultSta" to "1"))
        waitFor("lock fault dims the fingerprint row") {
            // Row 1 of item_list is the fingerprint row, and alpha 0.5 is the dimmed look for a
            // lock fault. The safe calls make the condition false rather than throwing while the
            // row is not laid out yet.
            act.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.item_list).layoutManager?.findViewByPosition(1)?.alpha == 0.5f
        }

        tap(act.findViewById<View>(R.id.cl4_item7))
        waitFor("LightWorkMode 1 stored") {
            StubServer.store.attrItems(id).any { it["deviceAttrKey"] == "LightWorkMode" && it["deviceAttrValue"] == "1" }
        }
    }
}
