package com.lorrero.app.ui.room.dimmer

import android.content.Intent
import android.view.View
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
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
class MultiChannelDimmerTest {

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
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun channelSwitchTurnsTheLitChannelOff() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkDim", "deviceName" to "dim1"))["id"] as String
        s.setAttrs(id, mapOf("ActiveLoopCnt" to "1", "Brightness0" to "40", "LightSwitch0" to "1"))
        s.setSpecs(id, "LightSwitch0", mapOf("0" to "关", "1" to "开"))
        val act = Robolectric.buildActivity(MultiChannelDimmerActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkDim", deviceName = "dim1", nickName = "Dimmer"))).setup().get()
        assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is DimmerFragment && it.view != null } })
        val fg = act.supportFragmentManager.fragments.first { it is DimmerFragment }
        assertTrue(waitFor { fg.requireView().findViewById<View>(R.id.ivDeviceSwitcher) != null })
        val switcher = fg.requireView().findViewById<View>(R.id.ivDeviceSwitcher)
        assertTrue(switcher.isSelected)

        switcher.performClick()
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("lightCtrl", call["identifier"])
        val args = call["args"].toString()
        assertTrue(args, args.contains("\"Brightness\":0") && args.contains("\"LightLoop\":0"))
    }
}
