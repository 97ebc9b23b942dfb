/*
 * Checks CurtainActivity's side panels against stored attributes. A local waitFor polls with a
 * fifteen-second deadline and names what it waited for when it fails. The light test opens the
 * light panel, waits for the switch to show the stored state, taps it, and checks the exact
 * command sent. The panel test moves from the window panel back to the main panel and on to the
 * roller panel, reading the first row title of each panel's list. Before each tap the fake clock
 * is moved a second ahead.
 */
package com.lorrero.app.ui.room.curtain

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The curtain's light control: the ambient light shows the server's state, and a tap switches it. */
@RunWith(RobolectricTestRunner::class)
class CurtainActivityTest {

    /**
     * The condition is checked before the deadline, so a wait that is already met returns at once;
     * each pass drains the main looper and sleeps 20 ms.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            // Fails with the label once fifteen seconds of real time have passed.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun ambientLightTapSendsItsCommand() {
        UserManager.userInfo
        StubServer.start()
        // Nothing is seeded until the session token exists.
        waitFor("the token") { Const.Token.accessToken.isNotEmpty() }
        val s = StubServer.store
        val id = s.addDevice("home-u5", fields = mapOf("productKey" to "pkCurtainU5", "deviceName" to "curtain-u5",
            "productName" to "CDSQ"))["id"] as String
        // AtmoLightSta "1" should show the switch selected; the colour 2 and effect 0 reappear in
        // the command sent.
        s.setAttrs(id, mapOf("AtmoLightSta" to "1", "AtmoLightColor" to "2", "AtmoLightWorkEffect" to "0",
            "AtmoLightBrightness" to "60"))
        val act = Robolectric.buildActivity(CurtainActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkCurtainU5", deviceName = "curtain-u5", nickName = "Curtain")))
            .setup().get()

        // The fake clock moves a second ahead before the first tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The light's switch is inside this panel, so the panel is opened first.
        tap(act.findViewById<View>(R.id.itemLight))
        ShadowLooper.idleMainLooper()
        val switch = act.findViewById<View>(R.id.ivAtmoLightSwitch)
        waitFor("the light shown on") { switch.isSelected }

        tap(switch)
        waitFor("the light command") { s.invocations.any { it["deviceId"] == id } }
        // last is used, not single, so only the newest call for the device is checked.
        val sent = s.invocations.last { it["deviceId"] == id }
        assertEquals("AtmoLightCtrl", sent["identifier"])
        // ColorOption carries the stored colour 2 and WorkMode the stored effect 0. Action is 0
        // when the switch was shown selected.
        assertEquals("{\"ColorOption\":2,\"WorkMode\":0,\"Action\":0,\"Brightness\":0,\"RunTime\":0," +
            "\"OpenDelayTime\":0,\"CloseDelayTime\":0}", sent["args"])
    }

    @Test
    fun theWindowAndRollerPanelsDrawTheirRows() {
        // Unlike the light test, this one starts the server without reading UserManager.userInfo
        // first.
        StubServer.start()
        waitFor("the token") { Const.Token.accessToken.isNotEmpty() }
        val s = StubServer.store
        val id = s.addDevice("home-u5", fields = mapOf("productKey" to "pkCurtainK1", "deviceName" to "curtain-k1",
            "productName" to "CDSQ"))["id"] as String
        // The row titles expected below are these attribute keys.
        s.setAttrs(id, mapOf("WindowFinalSt1" to "1", "RollerCurFinalSt1" to "0"))
        val act = Robolectric.buildActivity(CurtainActivity::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkCurtainK1", deviceName = "curtain-k1", nickName = "Curtain")))
            .setup().get()
        // Returns null until the tagged fragment, its list and its first row exist. An exact
        // 1080x1920 measure and layout make the list bind row 0.
        fun title(panel: String): String? = act.supportFragmentManager.findFragmentByTag(panel)?.view
            ?.findViewById<RecyclerView>(R.id.recyclerView)?.let { rv ->
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                rv.layout(0, 0, 1080, 1920)
                rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvTitle)?.text?.toString()
            }

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<View>(R.id.itemWindow))
        // The window panel's first row must be titled with its attribute key.
        waitFor("the window row") { title("CurtainWindowControlFragment") == "WindowFinalSt1" }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // ivArrowLight leads back to the main panel, where itemRoller can be found again.
        tap(act.findViewById<View>(R.id.ivArrowLight))
        waitFor("the main panel") { act.findViewById<View>(R.id.itemRoller) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The fake clock moved a second ahead just before, as before the other taps.
        tap(act.findViewById<View>(R.id.itemRoller))
        waitFor("the roller row") { title("CurtainRollerControlFragment") == "RollerCurFinalSt1" }
    }
}
