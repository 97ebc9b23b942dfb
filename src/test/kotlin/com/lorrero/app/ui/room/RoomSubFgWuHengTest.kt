/*
 * Tests the climate card on a room's page when the room holds a WuHeng device. Each test stores
 * the device in the demo home's first room and gives J2Routes a climate record for it. It then
 * hosts RoomSubFg for that room and waits until the card shows the stored average temperature. The
 * first test checks the other values, the switch state and the hidden sensor card. The second test
 * taps the temperature step and waits for the new setpoint to reach the stub record.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.calterix.base.data.model.room.RoomListBeanItem
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.AppShellRoutes
import stubs.server.routes.J2Routes
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The room page's climate card: a room holding a WuHeng device shows its averages and switch in place of the sensor card. */
@RunWith(RobolectricTestRunner::class)
class RoomSubFgWuHengTest {

    @Test
    fun theClimateCardShowsTheStoredAverages() {
        loginDemo()
        val r = AppShellRoutes.rooms(demoFamily()).first()
        // The device is put in the same first room whose page is opened below, so that page finds
        // it.
        val d = store.addDevice(demoFamily()["id"] as String, r["id"] as String,
            mapOf("productKey" to "pkWhU3", "deviceName" to "whu3-1", "name" to "五恒"))
        // The card reads this record, keyed by device id; sw 1 is expected to show as a selected
        // switch image.
        J2Routes.addWuheng(d["id"] as String, mapOf("sw" to 1, "temperatureAvg" to "24", "humidityAvg" to "58"))

        val host = launch(FragmentActivity::class.java)
        // The room goes in as the KEY_ROOM argument, as in the other room-page tests.
        val item = RoomListBeanItem(1, r["homeId"] as String, r["id"] as String, "N", r["name"] as String, "", "", "", "", 0)
        val fg = RoomSubFg().apply { arguments = android.os.Bundle().apply { putParcelable(KEY_ROOM, item) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        val v = fg.requireView()

        // Waiting on the temperature text makes sure the record has been applied before the other
        // views are checked in one pass.
        assertTrue(waitFor { v.findViewById<TextView>(R.id.tvTempS2).text.toString() == "24" })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.itemWuHeng).visibility)
        assertEquals("58", v.findViewById<TextView>(R.id.tvDehuS2).text.toString())
        assertTrue(v.findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected)
        assertEquals(View.GONE, v.findViewById<View>(R.id.itemSensor).visibility)
    }

    @Test
    fun theClimateCardSetsTheRoomsTemperature() {
        loginDemo()
        val r = AppShellRoutes.rooms(demoFamily()).first()
        val d = store.addDevice(demoFamily()["id"] as String, r["id"] as String,
            mapOf("productKey" to "pkWhU4", "deviceName" to "whu4-1", "name" to "五恒"))
        // settingTemperature is stored as an Int, and the later check compares it with the Int
        // value set.
        J2Routes.addWuheng(d["id"] as String, mapOf("sw" to 1, "settingTemperature" to 24, "temperatureAvg" to "23"))

        // a BaseAct (a BaseView, as the home screen that holds the room pages is)
        val host = launch(com.lorrero.app.ui.room.camera.CameraEmptyAct::class.java)
        val item = RoomListBeanItem(1, r["homeId"] as String, r["id"] as String, "N", r["name"] as String, "", "", "", "", 0)
        val fg = RoomSubFg().apply { arguments = android.os.Bundle().apply { putParcelable(KEY_ROOM, item) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        val v = fg.requireView()
        assertTrue(waitFor { v.findViewById<TextView>(R.id.tvTempS2).text.toString() == "23" })
        // The expected setpoint is read from the seek bar's left thumb plus one, so it follows
        // what the card shows; for example, a thumb at 24 gives 25.
        val set = v.findViewById<com.jaygoo.widget.RangeSeekBar>(R.id.rangeSeekBar1).leftSeekBar.progress.toInt() + 1

        // ivTempJia is the step-up button, and the test expects one tap to raise the setpoint by
        // one.
        tap(v.findViewById<ImageView>(R.id.ivTempJia))
        // J2Routes.wuheng maps a device id to its stored record; the new setpoint has to arrive
        // there.
        assertTrue(waitFor { J2Routes.wuheng[d["id"]]!!["settingTemperature"] == set })
        // the record pushed after the set reaches every screen still listening; the push socket is open again before the next test
        Thread.sleep(300)
        assertTrue(waitFor { stubs.server.StubServer.sockets.isNotEmpty() })
    }
}
