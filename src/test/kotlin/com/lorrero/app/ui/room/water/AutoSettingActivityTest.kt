/*
 * Tests the water purifier's auto-flush settings screen, which takes the product key, device name
 * and two JSON flush schedules as intent extras rather than a device object. The first test checks
 * that the direct schedule fills the time text and the interval bar. It also checks that "+" on
 * the first interval sends AutoSwashIntervalSet with the interval raised by one and Type 0, and
 * then waits for the bar to follow. The second test checks that the screen still sends that call
 * when opened with no schedule extras. The server starts once for the whole class, and the waitFor
 * used here takes a label.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar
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
class AutoSettingActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The water purifier's auto-flush settings: shows the schedule it is given; "+" on the first interval sends one day more. */
    @Test
    fun showsTheScheduleAndStepsTheInterval() {
        // The returned id is not needed, because the screen addresses the device by productKey and
        // deviceName.
        StubServer.store.addDevice("home-water", fields = mapOf("productKey" to "pkWater", "deviceName" to "water-01"))
        val intent = Intent(RuntimeEnvironment.getApplication(), AutoSettingActivity::class.java)
            .putExtra("productKey", "pkWater").putExtra("deviceName", "water-01")
            .putExtra("autoDirectSwashParam", """{"Time":"0730","Duration":40,"Interval":3}""")
            .putExtra("autoReverseSwashParam", """{"Time":"2000","Duration":50,"Interval":2}""")

        val act = Robolectric.buildActivity(AutoSettingActivity::class.java, intent).setup().get()
        // Time "0730" from the direct schedule shows as "07时30分".
        waitFor("the schedule") { act.findViewById<TextView>(R.id.tvcontet1).text.toString() == "07时30分" }
        // The single bar starts at the direct schedule's Interval 3.
        assertEquals(3, act.findViewById<RangeSeekBar>(R.id.sb_single).leftSeekBar.progress.toInt())

        tap(act.findViewById<View>(R.id.iv_add1))
        waitFor("the interval sent") {
            StubServer.store.invocations.any { it["deviceName"] == "water-01" && it["identifier"] == "AutoSwashIntervalSet" }
        }
        val args = StubServer.store.invocations.last { it["identifier"] == "AutoSwashIntervalSet" }["args"] as String
        // Interval 3 plus one step gives 4, and Type 0 goes with the first interval; the args
        // string is the failure message, so a failure prints what was sent.
        assertTrue(args, args.contains("\"Interval\":4") && args.contains("\"Type\":0"))
        // The bar must follow the sent value and move to 4.
        waitFor("the bar moved") { act.findViewById<RangeSeekBar>(R.id.sb_single).leftSeekBar.progress.toInt() == 4 }
    }

    /** Opened before the device reported its flush schedules (Water2Activity then passes none): the steps still work. */
    @Test
    fun opensWithoutASchedule() {
        StubServer.store.addDevice("home-water", fields = mapOf("productKey" to "pkWater", "deviceName" to "water-02"))
        val intent = Intent(RuntimeEnvironment.getApplication(), AutoSettingActivity::class.java)
            .putExtra("productKey", "pkWater").putExtra("deviceName", "water-02")

        val act = Robolectric.buildActivity(AutoSettingActivity::class.java, intent).setup().get()
        // Without the schedule extras, the step must still produce a call rather than fail on the
        // missing JSON.
        tap(act.findViewById<View>(R.id.iv_add1))
        waitFor("the interval sent") {
            StubServer.store.invocations.any { it["deviceName"] == "water-02" && it["identifier"] == "AutoSwashIntervalSet" }
        }
    }
}
