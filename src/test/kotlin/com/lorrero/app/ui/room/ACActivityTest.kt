/*
 * Tests of ACActivity against a StubServer started once for the class. Each test adds an AC to the
 * store and builds a CommonlyUsedDevice with the same id, product key and device name. It passes
 * that device as "keyDevice" and runs the activity through setup. One test checks the displayed
 * temperature and that the plus button stores 27. The other draws the mode bar onto a bitmap so
 * its drawing code runs without a window.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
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
class ACActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            // JUnit calls @BeforeClass methods statically, hence the companion with @JvmStatic.
            StubServer.start()
        }
    }

    /** The central AC: shows the temperature the server holds; "+" sends one degree more as DkAirConTemp. */
    @Test
    fun showsTemperatureAndPlusSendsIt() {
        // Each test uses its own deviceName (cac-t2-01, cac-t2-02), so records in the class-wide
        // store stay apart.
        val ac = StubServer.store.addDevice("home-ac", fields = mapOf("productKey" to "a1anz6lkm90", "deviceName" to "cac-t2-01"))
        val id = ac["id"] as String
        // DkAirConTemp starts at 26, so one plus step must produce 27.
        StubServer.store.setAttrs(id, mapOf("DkAirConSw" to "1", "DkAirConMode" to "1", "DkAirConTemp" to "26", "DkAirConWindSpeed" to "2"))
        val device = CommonlyUsedDevice(id = id, productKey = "a1anz6lkm90", deviceName = "cac-t2-01")
        val intent = Intent(RuntimeEnvironment.getApplication(), ACActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(ACActivity::class.java, intent).setup().get()
        waitFor("the temperature shown") { act.findViewById<TextView>(R.id.tv_temperature).text.toString() == "26" }
        tap(act.findViewById<ImageView>(R.id.iv_tempplus))
        waitFor("27 stored") {
            // Checked on the stored attribute items, not the screen, so this proves the value
            // reached the server: 26 + 1 = 27.
            StubServer.store.attrItems(id).any { it["deviceAttrKey"] == "DkAirConTemp" && it["deviceAttrValue"] == "27" }
        }
    }

    /** The mode bar in this layout has no label array and no thumb drawable; drawing it must not crash. */
    @Test
    fun modeBarWithoutLabelsDraws() {
        val ac = StubServer.store.addDevice("home-ac", fields = mapOf("productKey" to "a1anz6lkm90", "deviceName" to "cac-t2-02"))
        val device = CommonlyUsedDevice(id = ac["id"] as String, productKey = "a1anz6lkm90", deviceName = "cac-t2-02")
        val intent = Intent(RuntimeEnvironment.getApplication(), ACActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(ACActivity::class.java, intent).setup().get()
        // A 320×80 ARGB_8888 bitmap gives draw a real canvas. The test passes if no exception is
        // thrown.
        act.findViewById<View>(R.id.ac_mode).draw(Canvas(Bitmap.createBitmap(320, 80, Bitmap.Config.ARGB_8888)))
    }
}
