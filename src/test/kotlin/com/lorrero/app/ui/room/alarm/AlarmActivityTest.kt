/*
 * Drives the smoke-alarm screen against the in-process stub server. A shared helper registers a
 * smoke sensor in the demo user's first home, seeds its attributes on the server, and opens
 * AlarmActivity with the device as the "keyDevice" extra. It then polls until the result text
 * shows the smoke message. Each test supplies only a distinct device name and attribute map, then
 * checks the status tip and the llStatus row.
 */
package com.lorrero.app.ui.room.alarm

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store
import stubs.server.StubServer

/** Smoke alarm: the state the server reports is shown as an alarm. */
@RunWith(RobolectricTestRunner::class)
class AlarmActivityTest {

    /** A smoke sensor [deviceName] of the demo user's home that reported [attrs], its screen once it shows the smoke. */
    private fun smokeSensor(deviceName: String, attrs: Map<String, String>): AlarmActivity {
        StubServer.start()
        val s = StubServer.store
        // The home is the first family of the user found by the demo phone number; the !! fails
        // the test at once if the stub store has no such user.
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        // The device is stored in room "r1" with its product fields; addDevice returns a map whose
        // "id" is read next.
        val d = s.addDevice(home, "r1", mapOf("productKey" to "pkSmoke", "deviceName" to deviceName, "productName" to "KCGY-0101"))
        val id = d["id"] as String
        s.setAttrs(id, attrs)
        // The client-side device repeats the stored id, product key and device name, so the
        // screen's requests refer to the record just added.
        val device = CommonlyUsedDevice(id = id, productKey = "pkSmoke", deviceName = deviceName,
            productName = "KCGY-0101", status = "online", name = "烟感")

        val intent = Intent(RuntimeEnvironment.getApplication(), AlarmActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()
        val result = act.findViewById<TextView>(R.id.tvTestResult)
        // The poll is bounded to ten seconds: every 50 ms the main looper is drained until the
        // text appears or time runs out, and the assert below then reports the text actually
        // shown.
        val end = System.currentTimeMillis() + 10_000
        while (result.text.toString() != "检测到有烟感" && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
        // One last drain runs whatever main-thread work is still queued before the caller reads
        // other views.
        ShadowLooper.idleMainLooper()
        assertEquals("检测到有烟感", result.text.toString())
        return act
    }

    @Test
    fun smokeReportedShowsTheAlarm() {
        // SmokeSensorState "1" is the seeded smoke-present value; the tip text and the visible
        // status row are checked on top of the helper's result text.
        val act = smokeSensor("smoke1", mapOf("SmokeSensorState" to "1"))
        assertEquals("发现有烟，请检查并处理", act.findViewById<TextView>(R.id.tvStatusTip).text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llStatus).visibility)
    }

    @Test
    fun anUnrelatedZeroAttributeKeepsTheAlarmShown() {
        // the smoke state is reported before another attribute whose value is "0"
        val act = smokeSensor("smoke2", mapOf("SmokeSensorState" to "1", "TamperAlarm" to "0"))
        // The helper has already required the smoke text, so this checks that the later "0" of a
        // different attribute does not hide the status row.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llStatus).visibility)
    }
}
