/*
 * Checks that the TV wall cabinet screen reads TvModeSw from the stub server and that tapping the
 * mode control turns it off on the server. Setup starts the server and waits for a token. The test
 * then seeds TvModeSw "1", launches through the shared launch helper and waits for the select icon
 * to show that state. Finally it advances the looper clock, taps the icon and polls the store.
 */
package com.lorrero.app.ui.room.tvWallCabinet

import android.content.Intent
import android.view.View
import android.widget.ImageView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.tap


@RunWith(RobolectricTestRunner::class)
class TvWallCabinetTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun mainControlTurnsTvModeOff() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkWall", "deviceName" to "GTVA-1"))["id"] as String
        // TvModeSw "1" should show as a selected icon, which is the state the tap then clears.
        s.setAttrs(id, mapOf("TvModeSw" to "1"))
        val act = launch(TvWallCabinetActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkWall", deviceName = "GTVA-1", nickName = "Wall")))
        // The ?. and == true make a missing view or an unloaded state count as false, so waitFor
        // keeps polling instead of throwing.
        assertTrue(waitFor { act.findViewById<ImageView>(R.id.ivTvModeSelect)?.isSelected == true })
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.frameLayout).visibility)

        // The screen's clicks are throttled (QMUI onClick, 200 ms of uptime); let the clock run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.ivTvModeSelect))
        // The tap is judged in the server store, not the view: TvModeSw must have been set to "0".
        assertTrue(waitFor { s.attrs[id]!!["TvModeSw"] == "0" })
    }
}
