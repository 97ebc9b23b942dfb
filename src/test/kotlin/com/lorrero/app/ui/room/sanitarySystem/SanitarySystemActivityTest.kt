package com.lorrero.app.ui.room.sanitarySystem

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.J2Routes
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class SanitarySystemActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** EWFO-0001: shows the temperature and off state the server holds; the switch row turns it on. */
    @Test
    fun showsTemperatureAndSwitchRowTurnsTheSystemOn() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkSan", "deviceName" to "sant3-1"))
        val id = d["id"] as String
        J2Routes.addWuheng(id, mapOf("sw" to 0, "temperatureAvg" to "27", "humidityAvg" to "61"))
        val act = Robolectric.buildActivity(SanitarySystemActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkSan", deviceName = "sant3-1", name = "卫浴")))
            .setup().get()

        assertTrue(waitFor { act.findViewById<TextView>(R.id.tvWenDu).text.toString() == "27℃" })
        assertEquals("61%", act.findViewById<TextView>(R.id.tvShiDu).text.toString())
        assertEquals("已关闭", act.findViewById<TextView>(R.id.tvSwitch).text.toString())

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        act.findViewById<View>(R.id.itemSwitch).performClick()
        assertTrue(waitFor { J2Routes.wuheng[id]!!["sw"] == 1 })
    }
}
