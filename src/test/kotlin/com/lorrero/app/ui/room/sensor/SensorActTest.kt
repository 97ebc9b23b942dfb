/*
 * Runs two Robolectric tests of sensor screens, each seeding a device into the first family of the
 * demo user on the stub server. The first test opens SensorAct for a socket with Switch "0" and
 * voltage "220" and checks the shown values. It then taps the switch and waits for the server
 * attribute and the label to turn on. The second test opens SensorWindActivity and checks the
 * direction text for "90". Once a push socket exists, it sets "270" through DeviceRoutes and
 * expects the text to follow. idleUntil drives the main looper between checks.
 */
package com.lorrero.app.ui.room.sensor

import android.content.Intent
import android.widget.CompoundButton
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
import com.lorrero.app.ui.AppShellTestSupport.tap

/** Power socket on the sensor screen: its readings come from the server, its switch goes to the device. */
@RunWith(RobolectricTestRunner::class)
class SensorActTest {

    /**
     * Polls done, running the main looper and sleeping 50 ms between checks, for at most 10 000
     * ms. It returns quietly on timeout, so the assertEquals after each call is what fails and
     * shows the actual value.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
    }

    @Test
    fun socketShowsItsReadingsAndSwitchesOn() {
        StubServer.start()
        val s = StubServer.store
        // The !! fails the test at once if the demo user is missing, and the device goes into that
        // user's first family.
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val d = s.addDevice(home, "r1", mapOf("productKey" to "a1GqzaWEsKk", "deviceName" to "skt1", "productName" to "KCZC-0102A"))
        val id = d["id"] as String
        // Attribute values are strings; Switch "0" is expected to show as 关 on the fifth value
        // view.
        s.setAttrs(id, mapOf("Switch" to "0", "voltageValue" to "220"))
        val device = CommonlyUsedDevice(id = id, productKey = "a1GqzaWEsKk", deviceName = "skt1",
            productName = "KCZC-0102A", status = "online")

        val intent = Intent(RuntimeEnvironment.getApplication(), SensorAct::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(SensorAct::class.java, intent).setup().get()
        val voltage = act.findViewById<TextView>(R.id.tv_left_value)
        idleUntil { voltage.text.toString() == "220" }
        assertEquals("220", voltage.text.toString())
        assertEquals("关", act.findViewById<TextView>(R.id.tv_view_value_5).text.toString())

        tap(act.findViewById<CompoundButton>(R.id.btn_switch))
        // The store's Switch attribute turning "1" shows that the tap reached the server.
        idleUntil { s.attrs[id]?.get("Switch") == "1" }
        assertEquals("1", s.attrs[id]!!["Switch"])
        // The label follows the switch from 关 to 开.
        assertEquals("开", act.findViewById<TextView>(R.id.tv_view_value_5).text.toString())
    }

    @Test
    fun windSensorShowsItsDirection() {
        StubServer.start()
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val id = s.addDevice(home, "r1", mapOf("productKey" to "pkWind", "deviceName" to "wind1", "productName" to "KCGQ-0109"))["id"] as String
        // WindDirection "90" is expected to read 东风, and the later "270" to read 西风.
        s.setAttrs(id, mapOf("WindDirection" to "90", "WindSpeed" to "3"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkWind", deviceName = "wind1", productName = "KCGQ-0109", status = "online")
        val act = Robolectric.buildActivity(SensorWindActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SensorWindActivity::class.java).putExtra("keyDevice", device)).setup().get()
        val direction = act.findViewById<TextView>(R.id.tv_right)
        idleUntil { direction.text.toString() == "东风" }
        assertEquals("东风", direction.text.toString())
        // Waits for an open socket, so the property change made next has a connection to be pushed
        // over.
        idleUntil { StubServer.sockets.isNotEmpty() }
        stubs.server.routes.DeviceRoutes.setProperties(id, mapOf("WindDirection" to "270"))
        idleUntil { direction.text.toString() == "西风" }
        assertEquals("pushed direction", "西风", direction.text.toString())
    }
}
