/*
 * Tests EarthHotActivity against a StubServer started once for the class. The test stores a
 * floor-heating device with a set-point of 50 and opens the activity with it. It waits for the
 * seek bar to show 50 and checks the first switch is on. It then verifies through the store's
 * recorded invocations that plus sends FHTemperSet and that the second switch sends FHHeatingCtr.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.google.gson.JsonParser
import com.jaygoo.widget.RangeSeekBar
import com.lorrero.app.R
import org.junit.Assert.assertEquals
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
class EarthHotActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** Floor heating: shows the set-point the server holds; "+" sends FHTemperSet one degree higher; the switch sends FHHeatingCtr. */
    @Test
    fun showsSetPointAndPlusSendsIt() {
        val fh = StubServer.store.addDevice("home-earthhot", fields = mapOf(
            "productKey" to "pkKqdn", "deviceName" to "kqdn-t2-01", "productName" to "KQDN"))
        val id = fh["id"] as String
        // HeatingSetTemper 50 is the value the seek bar must show. The assertion below expects
        // item_switch to be checked with these attributes.
        StubServer.store.setAttrs(id, mapOf("FHsta" to "1", "HeatingSta" to "1", "HeatingSetTemper" to "50"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkKqdn", deviceName = "kqdn-t2-01", productName = "KQDN")
        val intent = Intent(RuntimeEnvironment.getApplication(), EarthHotActivity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(EarthHotActivity::class.java, intent).setup().get()
        val seekBar1 = act.findViewById<RangeSeekBar>(R.id.seekBar1)
        // RangeSeekBar progress is a Float, hence 50f.
        waitFor("the set-point shown") { seekBar1.leftSeekBar.progress == 50f }
        assertTrue(act.findViewById<SwitchCompat>(R.id.item_switch).isChecked)

        tap(act.findViewById<View>(R.id.iv_jia1))
        waitFor("the set-point sent") {
            StubServer.store.invocations.any {
                it["deviceName"] == "kqdn-t2-01" && it["identifier"] == "FHTemperSet"
            }
        }
        // The last matching invocation is used. Its "args" is stored as a JSON string and parsed
        // with Gson's JsonParser.
        val args = JsonParser.parseString(StubServer.store.invocations.last {
            it["deviceName"] == "kqdn-t2-01" && it["identifier"] == "FHTemperSet" }["args"] as String).asJsonObject
        assertEquals(0, args["Type"].asInt)
        // The set-point goes up one step: 50 + 1 = 51.
        assertEquals(51, args["Value"].asInt)

        // item_switch1 is a different switch from item_switch, which was only checked above.
        tap(act.findViewById<SwitchCompat>(R.id.item_switch1))
        waitFor("the switch sent") {
            StubServer.store.invocations.any { it["deviceName"] == "kqdn-t2-01" && it["identifier"] == "FHHeatingCtr" }
        }
    }
}
