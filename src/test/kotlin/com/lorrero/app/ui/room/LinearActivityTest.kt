/*
 * Tests the inner-window screen for one product against the stub server. The test stores the
 * device with its state attributes and opens LinearActivity with a matching device extra. It waits
 * for the state label, taps the close button, and then looks in the stub store's invocation log
 * for the command sent.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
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
class LinearActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The CDNQ-1201 inner window: shows its locked state; the close button of its fragment sends InnerOpenCtr 0. */
    @Test
    fun cdnqShowsStateAndCloseSendsService() {
        val win = StubServer.store.addDevice("home-linear", fields = mapOf(
            "productKey" to "pkCdnq", "deviceName" to "cdnq-t2-01", "productName" to "CDNQ-1201"))
        val id = win["id"] as String
        // The test expects this set of values, with both running states at 0, to show the locked
        // label on tv_left.
        StubServer.store.setAttrs(id, mapOf("FinalSta" to "2", "InnerOpenRunningSta" to "0", "InnerFallRunningSta" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkCdnq", deviceName = "cdnq-t2-01", productName = "CDNQ-1201")
        val intent = Intent(RuntimeEnvironment.getApplication(), LinearActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(LinearActivity::class.java, intent).setup().get()
        waitFor("the locked state shown") { act.findViewById<TextView>(R.id.tv_left).text.toString() == "已上锁" }
        // The close button is inside a fragment, but the activity's findViewById still reaches it
        // because the fragment's views are in the activity's view hierarchy.
        tap(act.findViewById<ImageView>(R.id.iv_close))
        // The command is read back from the server's invocation log, and args must equal this JSON
        // string exactly, spacing included.
        waitFor("the close sent") {
            StubServer.store.invocations.any {
                it["deviceName"] == "cdnq-t2-01" && it["identifier"] == "InnerOpenCtr" && it["args"] == "{\"Action\":0}"
            }
        }
    }
}
