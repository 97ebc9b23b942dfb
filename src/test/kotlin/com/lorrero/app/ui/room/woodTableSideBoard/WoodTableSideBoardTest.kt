/*
 * Opens WoodTableSideBoardActivity for a device stored with both one-key switches at 0 and waits
 * for the content layout to become visible. It then taps the lamp switch and polls the store until
 * oneKeyShadowlessSw reads 1. This shows the switch tap reaches the server's attributes.
 */
package com.lorrero.app.ui.room.woodTableSideBoard

import android.content.Intent
import android.view.View
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class WoodTableSideBoardTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        // Setup waits itself for a non-empty access token rather than calling
        // AppStartTest.tokenSettled.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun lampSwitchTurnsTheShadowlessLampOn() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkWood", "deviceName" to "wood1"))["id"] as String
        s.setAttrs(id, mapOf("oneKeyShadowlessSw" to "0", "oneKeyLifterUpSw" to "0"))
        val act = launch(WoodTableSideBoardActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkWood", deviceName = "wood1", nickName = "Side")))
        // The tap waits until the content layout is visible, which this test treats as the screen
        // being ready.
        assertTrue(waitFor { act.findViewById<View>(R.id.constraintLayoutContent).visibility == View.VISIBLE })

        tap(act.findViewById<View>(R.id.switchLamp))
        // attrs[id] is asserted non-null with !!; setAttrs above created the entry for this id.
        assertTrue(waitFor { s.attrs[id]!!["oneKeyShadowlessSw"] == "1" })
    }
}
