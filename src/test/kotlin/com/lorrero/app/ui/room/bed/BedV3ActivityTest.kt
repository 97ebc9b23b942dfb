/*
 * Tests BedV3Activity against the stub server, which is started once for the class. The single
 * test stores a pkBedV3 bed with a child belt device and water-bed attributes. It waits for the
 * activity's mHashMap and virtualHot to be filled, then checks the temperature label and the list
 * of sleep devices. Next it drives the water-bed switch, setTemp and light A's sheet, reading each
 * result back from the store through the attr helper or the recorded invocations.
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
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
class BedV3ActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Returns the stored value of one attribute of device id, or null when the device has no row
     * with that key.
     */
    private fun attr(id: String, key: String) =
        StubServer.store.attrItems(id).firstOrNull { it["deviceAttrKey"] == key }?.get("deviceAttrValue")

    /** The dispatcher's bed V3 screen: shows the bed's attributes, switches the water bed and sets a zone temperature. */
    @Test
    fun showsAttributesAndSetsWaterBed() {
        val bed = StubServer.store.addDevice("home-bed", fields = mapOf(
            "productKey" to "pkBedV3", "deviceName" to "bedv3-01", "productName" to "QXTY-0204A"))
        val id = bed["id"] as String
        // The belt is a child of the bed through parentId; the test expects it to be the only
        // entry of virtualSleep.
        StubServer.store.addDevice("home-bed", fields = mapOf("parentId" to id, "name" to "belt", "deviceName" to "belt-01"))
        StubServer.store.setAttrs(id, mapOf("WaterBedSw" to "0", "WaterBedASetTemp" to "30", "WaterBedBSetTemp" to "32", "WaterBedMode" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkBedV3", deviceName = "bedv3-01", productName = "QXTY-0204A")
        val intent = Intent(RuntimeEnvironment.getApplication(), BedV3Activity::class.java).putExtra("keyDevice", device)

        val act = Robolectric.buildActivity(BedV3Activity::class.java, intent).setup().get()
        // Both the attribute map and virtualHot must be set before the labels and virtualSleep are
        // read.
        waitFor("the attributes") { act.mHashMap["WaterBedASetTemp"] == "30" && act.virtualHot != null }
        // The label joins the zone A and zone B set temperatures: 30 and 32 give "30 / 32".
        assertEquals("30 / 32", act.findViewById<TextView>(R.id.tvTemp).text.toString())
        assertEquals(listOf("belt-01"), act.virtualSleep!!.map { it.deviceName })

        tap(act.findViewById<SwitchCompat>(R.id.swWaterBed))
        waitFor("the switch stored") { attr(id, "WaterBedSw") == "1" }
        // Index 1 is zone B, as the checks below show: setting 35 must store WaterBedBSetTemp "35"
        // and turn the label into "30 / 35".
        act.setTemp(1, 35)
        waitFor("zone B stored") { attr(id, "WaterBedBSetTemp") == "35" }
        waitFor("zone B shown") { act.findViewById<TextView>(R.id.tvTemp).text.toString() == "30 / 35" }

        // light A's sheet: its first light's switch sends the light parameters
        tap(act.findViewById<View>(R.id.tvLightA))
        assertEquals(act.getString(R.string.bed_v3_light_a), act.lightDialogA.tvTitle.text.toString())
        tap(act.lightDialogA.switch1)
        // The light command is matched by device id and the LtParamSet identifier only; its
        // arguments are not checked.
        waitFor("light A set") { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "LtParamSet" } }
    }
}
