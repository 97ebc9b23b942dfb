package com.lorrero.app.ui.room.airConditioningWindow

import android.content.Intent
import android.widget.ImageView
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

@RunWith(RobolectricTestRunner::class)
class AirConditioningWindowActivityTest {

    private fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun windowButtonsSendTheWindowService() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkCk", "deviceName" to "ck1", "name" to "客厅空调窗"))
        val id = d["id"] as String
        val act = Robolectric.buildActivity(AirConditioningWindowActivity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkCk", deviceName = "ck1", name = "客厅空调窗")))
            .setup().get()

        act.findViewById<ImageView>(R.id.ivWindowOpen).performClick()
        assertTrue(waitFor { StubServer.store.invocations.any { it["identifier"] == "WindowCtr" } })
        val sent = StubServer.store.invocations.last { it["identifier"] == "WindowCtr" }
        assertEquals(id, sent["deviceId"])
        assertEquals("{Action:1}", sent["args"])
    }
}
