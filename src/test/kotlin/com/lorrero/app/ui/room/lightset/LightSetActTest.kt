/*
 * Adds a light-set device with one light group and opens LightSetAct. The test checks that the
 * group becomes a single tab named after it, backed by a LightSetFgII page. Tapping that page's
 * switch must then send oneKeyGroupCtr carrying the group number, Switch 1 and Brightness 100.
 */
package com.lorrero.app.ui.room.lightset

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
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
import stubs.server.StubServer
import stubs.server.routes.J7Routes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class LightSetActTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun groupTabSwitchesItsLightGroupOn() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkSet", "deviceName" to "set1"))["id"] as String
        // Group 1 named "Hall" supplies both the tab text and the LightGroup value expected in the
        // command.
        J7Routes.addLightGroup(id, 1, "Hall")
        val act = Robolectric.buildActivity(LightSetAct::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkSet", deviceName = "set1", nickName = "Lights"))).setup().get()
        val tabs = act.findViewById<TabLayout>(R.id.tabs)
        assertTrue(waitFor { tabs.tabCount == 1 })
        assertEquals("Hall", tabs.getTabAt(0)!!.text.toString())
        // The fragment's view must exist before its switch can be found in it.
        assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is LightSetFgII && it.view != null } })

        val fg = act.supportFragmentManager.fragments.first { it is LightSetFgII }
        tap(fg.requireView().findViewById<View>(R.id.ivDeviceSwitcher))
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("oneKeyGroupCtr", call["identifier"])
        val args = call["args"].toString()
        // The arguments are matched by substring, so key order in the JSON does not matter; the
        // args string doubles as the failure message.
        assertTrue(args, args.contains("\"LightGroup\":1") && args.contains("\"Switch\":1") && args.contains("\"Brightness\":100"))
    }
}
