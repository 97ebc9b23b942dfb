/*
 * Tests NewWindActivity1 against the stub server. With MachineSw "1" seeded, the status title must
 * read "工作中" (running), and tapping the power icon must write MachineSw "0" back to the store.
 * Setup starts the server and settles the token before each test. The looper clock is advanced
 * before the tap so the click is not throttled.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class NewWindActivity1Test {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** XDDJ-100FA: shows "running" for the MachineSw the server holds; the power button sends MachineSw 0. */
    @Test
    fun showsRunningAndPowerButtonSwitchesOff() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkNw1", "deviceName" to "nw1t3-1"))
        val id = d["id"] as String
        // WindSpeed is seeded along with MachineSw but is never asserted.
        StubServer.store.setAttrs(id, mapOf("MachineSw" to "1", "WindSpeed" to "2"))
        val act = Robolectric.buildActivity(NewWindActivity1::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkNw1", deviceName = "nw1t3-1"))).setup().get()

        // The title is compared against the exact running label, with no unit or suffix.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_title1).text.toString() == "工作中" })

        // One second of looper time lets the throttled click handler accept the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<ImageView>(R.id.ivRefresh))
        // Success is the toggle reaching the store: MachineSw goes from "1" to "0".
        assertTrue(waitFor { StubServer.store.attrs[id]!!["MachineSw"] == "0" })
    }
}
