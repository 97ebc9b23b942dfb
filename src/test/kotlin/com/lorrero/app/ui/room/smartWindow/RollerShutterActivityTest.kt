/*
 * One Robolectric test of RollerShutterActivity. It starts StubServer, seeds a "NJLD-DY01" device
 * and opens the screen with that device in "keyDevice". It waits until the offline panel is gone,
 * advances the main looper, and taps close. It then reads the newest service invocation recorded
 * for the device. Here waitFor is the SceneTestSupport version, which takes a label.
 */
package com.lorrero.app.ui.room.smartWindow

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.lorrero.app.ui.AppShellTestSupport.phoneInUse
import stubs.server.StubServer
import java.time.Duration
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The roller shutter: an online device shows its panels, and "close" sends the curtain command. */
@RunWith(RobolectricTestRunner::class)
class RollerShutterActivityTest {

    @Test
    fun closeSendsTheCurtainCommand() {
        StubServer.start()
        // The product key and device name are repeated in the intent's device below, so the screen
        // and the store match.
        val id = StubServer.store.addDevice("home-j5", fields = mapOf(
            "productKey" to "pkRoller", "deviceName" to "roller-01", "productName" to "NJLD-DY01"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkRoller", deviceName = "roller-01",
            productName = "NJLD-DY01")
        val intent = Intent(RuntimeEnvironment.getApplication(), RollerShutterActivity::class.java)
            .putExtra("keyDevice", device)
        // Called before the activity is built.
        phoneInUse()
        val act = Robolectric.buildActivity(RollerShutterActivity::class.java, intent).setup().get()
        // A hidden itemOffline is what marks the device as online.
        waitFor("the online state") { act.findViewById<LinearLayout>(R.id.itemOffline).visibility == View.GONE }

        // the panel ignores a tap within 200 ms of the (fake) clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(act.findViewById<View>(R.id.itemClose))
        waitFor("the close command") { StubServer.store.invocations.any { it["deviceId"] == id } }
        // last picks the newest invocation for this device, which is the one the close tap made.
        val sent = StubServer.store.invocations.last { it["deviceId"] == id }
        assertEquals("CurtainCtr", sent["identifier"])
        // Closing is sent as the "CurtainCtr" service with Action 0 in its JSON arguments.
        assertEquals("{\"Action\":0}", sent["args"])
    }
}
