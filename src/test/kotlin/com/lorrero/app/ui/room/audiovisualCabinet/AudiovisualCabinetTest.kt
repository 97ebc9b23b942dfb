/*
 * Tests the audiovisual cabinet screen against the stub server, using a cabinet device and a TV
 * child device linked by its "parentId" field. The @Before step starts the server and waits until
 * Const.Token.accessToken is non-empty before any test runs. One test checks that tapping the
 * cabinet row writes TvModeSw "0" to the TV child on the server. The other opens the TV box
 * fragment and its auto-track tip dialog and checks the dialog's title and message.
 */
package com.lorrero.app.ui.room.audiovisualCabinet

import android.content.Intent
import android.view.View
import android.widget.TextView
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
class AudiovisualCabinetTest {

    @Before
    fun server() {
        // Only the property access is needed here; its value is discarded.
        UserManager.userInfo
        StubServer.start()
        // waitFor returns whether the condition came true, so the assert fails the setup if no
        // token appears.
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    @Test
    fun cabinetTapTurnsTheTvModeOfItsTvPartOff() {
        val s = StubServer.store
        // Both devices go into home "h1"; the parentId link is what makes the second one the
        // cabinet's TV part in the stored data.
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkAv", "deviceName" to "av1"))["id"] as String
        val tv = s.addDevice("h1", fields = mapOf("productKey" to "pkTvb", "deviceName" to "GTVB-7", "parentId" to id))["id"] as String
        // TvModeSw starts at "1", so a "0" on the server afterwards can only come from the tap.
        s.setAttrs(tv, mapOf("TvModeSw" to "1"))
        val act = launch(AudiovisualCabinetActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkAv", deviceName = "av1", nickName = "AV")))
        // The TV-open label and the online item becoming visible mark that the screen has loaded
        // the TV part's state before the tap.
        assertTrue(waitFor { act.findViewById<View>(R.id.tvTvOpen).visibility == View.VISIBLE })
        assertTrue(act.findViewById<View>(R.id.itemOnLine).visibility == View.VISIBLE)

        // The screen's clicks are throttled (QMUI onClick, 200 ms of uptime); let the clock run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.itemCabinet))
        // The result is read from the stub store's attributes of the TV device, not of the
        // cabinet.
        assertTrue(waitFor { s.attrs[tv]!!["TvModeSw"] == "0" })
    }

    /** The auto-track tip under the TV part opens with its title and message. */
    @Test
    fun theAutoTrackTipShowsItsTitleAndMessage() {
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkAv", "deviceName" to "av2"))["id"] as String
        s.addDevice("h1", fields = mapOf("productKey" to "pkTvb", "deviceName" to "GTVB-8", "parentId" to id))
        val act = launch(AudiovisualCabinetActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkAv", deviceName = "av2", nickName = "AV")))
        // The same one-second advance as above, so the following click is not dropped by the
        // throttle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.ivShowTvBox))
        // The tap on ivShowTvBox must have added a fragment tagged "TvBoxFragment"; the !! fails
        // the test if it did not.
        val tvBox = act.supportFragmentManager.findFragmentByTag("TvBoxFragment")!!
        tap(tvBox.requireView().findViewById(R.id.ivAutoTrackTip))
        // The tip dialog lives in the TV box fragment's child fragment manager, not in the
        // activity's.
        val tip = tvBox.childFragmentManager.findFragmentByTag("MessageDialog")!!.requireView()
        assertEquals("自动追踪", tip.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("当手动调节电视支架，自动追踪模式关闭", tip.findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
