/*
 * One Robolectric test of TableSideBoardActivity. @Before starts StubServer and waits for an
 * access token. The test seeds a sideboard with TurntableAllSw "0" and opens it with that device
 * in "keyDevice". It waits for the content to show, advances the clock, then taps open and close
 * in turn, polling the store's attributes after each tap.
 */
package com.lorrero.app.ui.room.tableSideBoard

import android.content.Intent
import android.view.View
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class TableSideBoardTest {

    /**
     * The server must be up and the token set before the activity makes any request.
     */
    @Before
    fun server() {
        // Read only for what its first access does; the value is discarded.
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun openAndCloseWriteTheTurntableSwitch() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkSideBoard", "deviceName" to "sideboard1"))["id"] as String
        // Starting from "0" means the first wait can pass only after the open tap has written "1".
        s.setAttrs(id, mapOf("TurntableAllSw" to "0"))
        val act = Robolectric.buildActivity(TableSideBoardActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkSideBoard", deviceName = "sideboard1", nickName = "Table"))).setup().get()
        // Waits for the content layout to show before tapping anything.
        assertTrue(waitFor { act.findViewById<View>(R.id.constraintLayoutContent).visibility == View.VISIBLE })

        // The screen's clicks are throttled (QMUI onClick, 200 ms of uptime); let the clock run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.btnOpen))
        assertTrue(waitFor { s.attrs[id]!!["TurntableAllSw"] == "1" })
        tap(act.findViewById<View>(R.id.btnClose))
        // The second wait starts from "1", so it passes only once close has written "0".
        assertTrue(waitFor { s.attrs[id]!!["TurntableAllSw"] == "0" })
    }
}
