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

    @Test
    fun smokeReportedShowsTheAlarm() {
        StubServer.start()
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val d = s.addDevice(home, "r1", mapOf("productKey" to "pkSmoke", "deviceName" to "smoke1", "productName" to "KCGY-0101"))
        val id = d["id"] as String
        s.setAttrs(id, mapOf("SmokeSensorState" to "1"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkSmoke", deviceName = "smoke1",
            productName = "KCGY-0101", status = "online", name = "烟感")

        val intent = Intent(RuntimeEnvironment.getApplication(), AlarmActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()
        val result = act.findViewById<TextView>(R.id.tvTestResult)
        val end = System.currentTimeMillis() + 10_000
        while (result.text.toString() != "检测到有烟感" && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
        assertEquals("检测到有烟感", result.text.toString())
        assertEquals("发现有烟，请检查并处理", act.findViewById<TextView>(R.id.tvStatusTip).text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llStatus).visibility)
    }

    @Test
    fun anUnrelatedZeroAttributeKeepsTheAlarmShown() {
        StubServer.start()
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val d = s.addDevice(home, "r1", mapOf("productKey" to "pkSmoke", "deviceName" to "smoke2", "productName" to "KCGY-0101"))
        val id = d["id"] as String
        // the smoke state is reported before another attribute whose value is "0"
        s.setAttrs(id, mapOf("SmokeSensorState" to "1", "TamperAlarm" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkSmoke", deviceName = "smoke2",
            productName = "KCGY-0101", status = "online", name = "烟感")

        val intent = Intent(RuntimeEnvironment.getApplication(), AlarmActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(AlarmActivity::class.java, intent).setup().get()
        val result = act.findViewById<TextView>(R.id.tvTestResult)
        val end = System.currentTimeMillis() + 10_000
        while (result.text.toString() != "检测到有烟感" && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
        assertEquals("检测到有烟感", result.text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.llStatus).visibility)
    }
}
