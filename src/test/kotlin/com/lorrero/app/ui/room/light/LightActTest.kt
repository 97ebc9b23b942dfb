/*
 * Seeds a lamp that reports itself on at brightness 60 and opens LightAct for it. The test checks
 * that the switch button is selected and shows the on-state text, then taps the button and waits
 * until the stub server's stored LightSwitch attribute turns to "0". Setup reads
 * UserManager.userInfo on the main thread before starting the server and waits for an access
 * token.
 */
package com.lorrero.app.ui.room.light

import android.content.Intent
import android.view.View
import android.widget.TextView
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
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class LightActTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun switchTapTurnsTheLitLampOff() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkLamp", "deviceName" to "lamp1"))["id"] as String
        s.setAttrs(id, mapOf("LightSwitch" to "1", "Brightness" to "60"))
        val act = Robolectric.buildActivity(LightAct::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkLamp", deviceName = "lamp1", nickName = "Lamp"))).setup().get()
        val btn = act.findViewById<View>(R.id.ivBtnLight)
        // The selected state comes from the fetched attributes, so it is awaited rather than read
        // at once.
        assertTrue(waitFor { btn.isSelected })
        assertEquals("已开启", act.findViewById<TextView>(R.id.tvWinState).text.toString())

        tap(btn)
        // The check is on the stored attribute, not on a recorded invocation.
        assertTrue(waitFor { s.attrs[id]!!["LightSwitch"] == "0" })
    }
}
