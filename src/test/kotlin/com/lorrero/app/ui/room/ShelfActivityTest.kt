/*
 * Tests the display shelf screen against the stub server, which is started once for the class. The
 * test stores a device with its switch attribute and opens ShelfActivity with a matching device
 * extra. It waits for the on label, taps a mode card, and then looks for the command in the
 * store's invocation log.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.widget.BspCardView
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
class ShelfActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The display shelf: shows it is on; a tap on the third mode card then sends mode 2 to the device. */
    @Test
    fun aModeCardSendsItsMode() {
        // The store generates the id, which is read back for the attributes and for the intent's
        // device.
        val shelf = StubServer.store.addDevice("home-shelf", fields = mapOf("productKey" to "pkShelf", "deviceName" to "shelf-01"))
        // The test expects switch_state 1 to show the on label on tv_left.
        StubServer.store.setAttrs(shelf["id"] as String, mapOf("switch_state" to "1"))
        val device = CommonlyUsedDevice(id = shelf["id"] as String, productKey = "pkShelf", deviceName = "shelf-01")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShelfActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(ShelfActivity::class.java, intent).setup().get()
        waitFor("the switch state shown") { act.findViewById<TextView>(R.id.tv_left).text.toString() == "已开启" }
        // itembutton3 is the third mode card, and it sends mode 2, so the cards count their modes
        // from 0.
        tap(act.findViewById<BspCardView>(R.id.itembutton3))
        // args must equal this JSON string exactly.
        waitFor("the mode sent") {
            StubServer.store.invocations.any {
                it["deviceName"] == "shelf-01" && it["identifier"] == "mode_control" && it["args"] == "{\"mode\":2}"
            }
        }
    }
}
