/*
 * Tests the multi-channel dimmer screen against the StubServer store and ControllerRoutes. Each
 * test calls open(), which seeds a one-channel dimmer, launches MultiChannelDimmerActivity and
 * waits for its DimmerFragment to have a view with the switch icon. One test checks the lightCtrl
 * invocation that the channel switch sends. The other two follow renaming through
 * SetAttrNicknameAct: first with a faked activity result, then through the real name screen, the
 * stored nickname and a reopened screen.
 */
package com.lorrero.app.ui.room.dimmer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.global.Const
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.common.SetAttrNicknameAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class MultiChannelDimmerTest {

    /**
     * Runs before every test, so each one starts with a non-empty access token.
     */
    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
    }

    /** Opens the dimmer screen for a one-channel dimmer named [name]; returns the device id and the channel fragment. */
    private fun open(name: String): Triple<String, MultiChannelDimmerActivity, Fragment> {
        val s = StubServer.store
        // The device goes into home "h1" with no room. With ActiveLoopCnt "1", only channel 0 is
        // seeded: brightness 40, switch on.
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkDim", "deviceName" to name))["id"] as String
        s.setAttrs(id, mapOf("ActiveLoopCnt" to "1", "Brightness0" to "40", "LightSwitch0" to "1"))
        // The specs give LightSwitch0 the labels "关" and "开" for values 0 and 1.
        s.setSpecs(id, "LightSwitch0", mapOf("0" to "关", "1" to "开"))
        val act = launch(MultiChannelDimmerActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkDim", deviceName = name, nickName = "Dimmer")))
        // A fragment can be attached before its view exists. The wait therefore looks for a
        // DimmerFragment that has a view, and then for the switch icon inside it.
        assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is DimmerFragment && it.view != null } })
        val fg = act.supportFragmentManager.fragments.first { it is DimmerFragment }
        assertTrue(waitFor { fg.requireView().findViewById<View>(R.id.ivDeviceSwitcher) != null })
        return Triple(id, act, fg)
    }

    @Test
    fun channelSwitchTurnsTheLitChannelOff() {
        val s = StubServer.store
        val (id, _, fg) = open("dim1")
        val switcher = fg.requireView().findViewById<View>(R.id.ivDeviceSwitcher)
        // The switch is selected because LightSwitch0 is seeded at "1". Tapping it must send
        // lightCtrl with Brightness 0 and LightLoop 0 in its arguments.
        assertTrue(switcher.isSelected)

        tap(switcher)
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("lightCtrl", call["identifier"])
        val args = call["args"].toString()
        assertTrue(args, args.contains("\"Brightness\":0") && args.contains("\"LightLoop\":0"))
    }

    @Test
    fun aChannelRenamedOnTheNameScreenShowsItsNewName() {
        val (_, act, fg) = open("dim2")
        // The main looper is idled for a second before the tap, so delayed work posted by the
        // screen has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(fg.requireView().findViewById<View>(R.id.icEditor))
        // The editor icon has to start SetAttrNicknameAct for a result. The test answers with
        // RESULT_OK and a "nickname" extra instead of running that screen, and tvName has to show
        // the new text once the looper idles.
        val toName = shadowOf(act).nextStartedActivityForResult
        assertEquals(SetAttrNicknameAct::class.java.name, toName.intent.component!!.className)
        shadowOf(act).receiveResult(toName.intent, Activity.RESULT_OK, Intent().putExtra("nickname", "阅读灯"))
        ShadowLooper.idleMainLooper()
        assertEquals("阅读灯", fg.requireView().findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun aChannelRenamedIsStoredAndReportedBack() {
        // ControllerRoutes is reset first so attrNickNames reflects this test's rename.
        stubs.server.routes.ControllerRoutes.reset()
        val (id, act, fg) = open("dim3")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(fg.requireView().findViewById<View>(R.id.icEditor))
        val name = Robolectric.buildActivity(SetAttrNicknameAct::class.java, shadowOf(act).nextStartedActivityForResult.intent).setup().get()
        name.findViewById<TextView>(R.id.etSetName).text = "阅读灯"
        // The click is repeated inside the wait, with a 100 ms pause each round, until the name is
        // stored under the key made of the device id and LightSwitch0.
        assertTrue(waitFor { name.tvMore!!.performClick(); Thread.sleep(100); stubs.server.routes.ControllerRoutes.attrNickNames["$id-LightSwitch0"] == "阅读灯" })
        // The nickname is read back through the app's own roomService call, blocking on the
        // coroutine. This confirms the server reports the name for dim3's LightSwitch0.
        val reported = kotlinx.coroutines.runBlocking {
            cn.calterix.base.data.repository.AliRepository.roomService.getBoxProperties("dim3", "pkDim", "LightSwitch0") }
        assertEquals("阅读灯", reported.data?.nickName)
        // A new screen launched from the same intent has to show the stored name as the first
        // tab's text.
        val again = launch(MultiChannelDimmerActivity::class.java, act.intent)
        assertTrue("the stored name on reopening", waitFor {
            again.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(0)?.text?.toString() == "阅读灯" })
    }
}
