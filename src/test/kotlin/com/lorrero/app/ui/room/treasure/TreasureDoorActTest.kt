/*
 * Checks two things about TreasureDoorAct: its status line follows door states kept by StubServer,
 * and it can be torn down before its Bluetooth service connection arrives. Both tests register a
 * BtService binder for the screen's bindService, since Robolectric would otherwise have nothing to
 * connect. The first test sets the left door's attribute to 1 and the right's to 0, then polls the
 * main looper until the text for left open, right closed shows. The second test resumes the screen
 * and destroys it straight away, with no looper idle of its own in between.
 */
package com.lorrero.app.ui.room.treasure

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.ui.room.treasure.base.BtService
import com.lorrero.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The treasure door: the doors' reported states show as its status line. */
@RunWith(RobolectricTestRunner::class)
class TreasureDoorActTest {

    @Test
    fun showsTheLeftDoorOpen() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf("productKey" to "pkTreasure",
            "deviceName" to "treasure-01", "productName" to "WIDM-0101A"))["id"] as String
        // Left is 1 and right is 0, so the status line is expected to read left open, right
        // closed.
        StubServer.store.setAttrs(id, mapOf("WIDLeftDoorSta" to "1", "WIDRightDoorSta" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkTreasure", deviceName = "treasure-01",
            productName = "WIDM-0101A")
        val intent = Intent(RuntimeEnvironment.getApplication(), TreasureDoorAct::class.java)
            .putExtra("keyDevice", device)
        // the screen binds the Bluetooth service; the test hands it the service's binder
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(BtService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BtService::class.java), service.onBind(null))
        val screen = Robolectric.buildActivity(TreasureDoorAct::class.java, intent).setup()
        val act = screen.get()

        // Polls for up to 15 s. Each round idles the main looper so that the UI update from the
        // server reply runs, then sleeps 50 ms.
        val end = System.currentTimeMillis() + 15_000
        while (act.findViewById<TextView>(R.id.tvState).text.toString() != "左门已开，右门已关") {
            assertTrue("timed out waiting for the door state", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Ends the activity's life before the test returns.
        screen.pause().stop().destroy()
    }

    @Test
    fun leavingBeforeTheBluetoothServiceConnects() {
        StubServer.start()
        val id = StubServer.store.addDevice("home-j5", fields = mapOf("productKey" to "pkTreasure",
            "deviceName" to "treasure-02", "productName" to "WIDM-0101A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkTreasure", deviceName = "treasure-02",
            productName = "WIDM-0101A")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(BtService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BtService::class.java), service.onBind(null))
        // the screen is left before the main thread has handed it the service's connection
        val screen = Robolectric.buildActivity(TreasureDoorAct::class.java,
            Intent(app, TreasureDoorAct::class.java).putExtra("keyDevice", device)).create().start().resume()
        screen.pause().stop().destroy()
        // Passes when destroy completes and the activity reports itself destroyed; an exception
        // during teardown would fail the test before this point.
        assertTrue(screen.get().isDestroyed)
    }
}
