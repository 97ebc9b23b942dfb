/*
 * Builds a curtain device in the demo user's first family with a stored opening of 40 and launches
 * CommonDeviceAct. It checks the state text, then taps "open" and reads the one service call the
 * stub recorded for the device.
 */
package com.lorrero.app.ui.room.common

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.Store
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A curtain: its opening is shown from the device's attributes, and "open" calls the curtain service. */
@RunWith(RobolectricTestRunner::class)
class CommonDeviceActTest {

    @Test
    fun showsTheOpeningAndOpensTheCurtain() {
        UserManager.userInfo
        StubServer.start()
        // The stub's reads need the session token, so nothing is seeded until it exists.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        // The device goes into the demo user's first family, found through the stub store's own
        // lookups.
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val cur = s.addDevice(home, "r1", mapOf("productKey" to "a1MQisZXSiT", "deviceName" to "cur1", "status" to "online"))
        val id = cur["id"] as String
        // An opening of 40 must show as "已开启40%".
        s.setAttrs(id, mapOf("CurOpenSt" to 40))

        val device = CommonlyUsedDevice(id = id, productKey = "a1MQisZXSiT", deviceName = "cur1", nickName = "窗帘", status = "online")
        // The intent names no component; buildActivity sets the activity class itself.
        val act = Robolectric.buildActivity(CommonDeviceAct::class.java, Intent().putExtra("keyDevice", device)).setup().get()
        val state = act.findViewById<TextView>(R.id.tvWinState)
        assertTrue(waitFor { state.text.toString() == "已开启40%" })

        tap(act.findViewById<ImageView>(R.id.ivOpen))
        // Waits for any call for this device before reading it.
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        // single fails if there are more calls for this device than one.
        val call = s.invocations.single { it["deviceId"] == id }
        // The open button sends CurControl with action 1 and SwPercent 100, serialized in exactly
        // this key order.
        assertEquals(listOf(id, "CurControl", """{"action":1,"SwPercent":100}"""), listOf(call["deviceId"], call["identifier"], call["args"]))
    }
}
