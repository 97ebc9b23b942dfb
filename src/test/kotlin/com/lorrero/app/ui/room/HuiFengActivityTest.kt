/*
 * Tests the return-air unit's screen under Robolectric against the in-process stub server. The
 * test stores a device and its attributes in the stub store, then opens the activity with a
 * CommonlyUsedDevice extra built from the same fields. It polls until the stored PM2.5 appears,
 * checks the band label, and then reads the intent that a tap on the reading's row fires.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class HuiFengActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * The return-air unit (it has no command of its own): shows the PM2.5 the server holds and its band;
     * a tap on the PM2.5 row opens that reading's history for this device.
     */
    @Test
    fun showsPm25AndOpensItsHistory() {
        // The device is stored first so that the id the store generates can go into the intent
        // extra.
        val unit = StubServer.store.addDevice("home-huifeng", fields = mapOf(
            "productKey" to "pkXhfj", "deviceName" to "xhfj-t2-01", "productName" to "XHFJ-0001A"))
        val id = unit["id"] as String
        StubServer.store.setAttrs(id, mapOf("PM25" to "80", "Temperature" to "23"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkXhfj", deviceName = "xhfj-t2-01", productName = "XHFJ-0001A")
        val intent = Intent(RuntimeEnvironment.getApplication(), HuiFengActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(HuiFengActivity::class.java, intent).setup().get()
        // The reading arrives asynchronously, so the view is polled; startsWith also accepts text
        // written after the number.
        waitFor("the PM2.5 shown") { act.findViewById<TextView>(R.id.tv_right2).text.toString().startsWith("80") }
        // The band label is derived from the value 80, so it is checked only once the value itself
        // is shown.
        assertEquals("轻度污染", act.findViewById<TextView>(R.id.tv_middle2).text.toString())

        tap(act.findViewById<ConstraintLayout>(R.id.itembutton2))
        // Robolectric records the started intent instead of launching it, so its extras can be
        // read here.
        val next = shadowOf(act).nextStartedActivity
        assertEquals("PM25", next.getStringExtra("identifier"))
        assertEquals("xhfj-t2-01", next.getStringExtra("deviceName"))
    }
}
