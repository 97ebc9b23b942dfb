/*
 * Starts the stub server, adds a push-pull door device to its store and launches the door activity
 * with a matching CommonlyUsedDevice in the "keyDevice" extra. It then moves the main looper's
 * fake clock forward and taps the switch image. Next it polls the store's invocations until this
 * device's command arrives, and checks the command's identifier and JSON arguments.
 */
package com.lorrero.app.ui.room.door

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The push-pull door: a tap on its switch sends the window command to the device. */
@RunWith(RobolectricTestRunner::class)
class PushPullDoorActivityTest {

    @Test
    fun tapOnTheSwitchSendsOpen() {
        StubServer.start()
        // addDevice returns the stored record as a map; its "id" ties the invocations read below
        // back to this device.
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkPushPull", "deviceName" to "pushpull-01", "productName" to "MDTJ-0101A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkPushPull", deviceName = "pushpull-01",
            productName = "MDTJ-0101A")
        val intent = Intent(RuntimeEnvironment.getApplication(), PushPullDoorActivity::class.java)
            .putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(PushPullDoorActivity::class.java, intent).setup().get()

        // the switch ignores a tap within 800 ms of the (fake) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(act.findViewById<ImageView>(R.id.switchRailing))

        // The command reaches the stub server outside the paused main looper, so the loop
        // alternates idling the looper with short sleeps, and it fails once ten wall-clock seconds
        // pass.
        val end = System.currentTimeMillis() + 10_000
        while (StubServer.store.invocations.none { it["deviceId"] == id }) {
            assertTrue("timed out waiting for the command", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // last takes the newest matching call if more than one arrived.
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        assertEquals("WinControl", sent["identifier"])
        assertEquals("{\"action\":1}", sent["args"])
    }
}
