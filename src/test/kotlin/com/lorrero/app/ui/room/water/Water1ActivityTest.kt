/*
 * Tests the water purifier screens Water1Activity and FilterElementActivity against the stub
 * server. The first test seeds TDS, run state and two filter lives, then checks the TDS figure and
 * that the flush card sends FilterSwash. The second opens the filter page directly with both lives
 * as extras and index 0, and pushes new lives through DeviceRoutes.setProperties once a push
 * socket is open. It checks each page's progress ring by its fragment's "index" argument, then
 * confirms a reset in a dialog and checks the FilterLifeReset args.
 */
package com.lorrero.app.ui.room.water

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.widget.BspCardView
import com.lorrero.app.ui.widget.RoundProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.DeviceRoutes
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class Water1ActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** ZWT-C808: shows the raw-water TDS the server holds; the flush card sends FilterSwash. */
    @Test
    fun showsTdsAndFlushCardSendsFilterSwash() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkW1", "deviceName" to "water1t3-1"))
        val id = d["id"] as String
        StubServer.store.setAttrs(id, mapOf("TDS" to "87", "RunSta" to "1", "ROFilterLife" to "60", "sh1FilterLife" to "70"))
        val act = Robolectric.buildActivity(Water1Activity::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkW1", deviceName = "water1t3-1"))).setup().get()

        // TDS "87" is shown bare, without a unit.
        assertTrue(waitFor { act.findViewById<TextView>(R.id.tv_cont1).text.toString() == "87" })

        // Advances the main looper one second so the throttled card click is accepted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById<BspCardView>(R.id.itembutton3))
        // Only the identifier is checked; the flush call's args are not.
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "FilterSwash" } })
    }

    /** The RO filter's page (as the filter card opens it): a report of both lives shows each on its page; resetting sends FilterLifeReset for the RO filter. */
    @Test
    fun filterResetSendsTheShownFiltersType() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkW1", "deviceName" to "water1t3-2"))
        val id = d["id"] as String
        // The lives go in as extras (60 and 70), and index 0 picks the RO page.
        val act = Robolectric.buildActivity(FilterElementActivity::class.java, Intent()
            .putExtra("productKey", "pkW1").putExtra("deviceName", "water1t3-2")
            .putExtra("ROFilterLife", "60").putExtra("sh1FilterLife", "70").putExtra("index", 0)).setup().get()

        // one report with both lives: the RO life shows on the RO page (page 0), sh1's on page 1
        assertTrue(waitFor { StubServer.sockets.isNotEmpty() })
        // 45 and 13 differ from the 60 and 70 extras, so the pages can only show them if this
        // report is applied.
        DeviceRoutes.setProperties(id, mapOf("ROFilterLife" to "45", "sh1FilterLife" to "13"))
        // Returns the progress of the ring on the fragment whose "index" argument equals page;
        // first throws if no such fragment exists.
        fun life(page: Int) = act.supportFragmentManager.fragments.first { it.requireArguments().getInt("index") == page }
            .requireView().findViewById<RoundProgressBar>(R.id.rprogress).progress
        // Both pages must update from the single report: RO to 45 and sh1 to 13.
        assertTrue("RO page", waitFor { life(0) == 45 && life(1) == 13 })

        tap(act.findViewById<View>(R.id.tv_reset))
        // Runs queued main-thread work so the confirmation dialog is shown before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper()
        // tvRight is the button in the latest dialog that confirms the reset.
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRight))
        assertTrue(waitFor { StubServer.store.invocations.any { it["deviceId"] == id && it["identifier"] == "FilterLifeReset" } })
        // The device's last invocation must be exactly {"FilterType":2}, which is the RO filter's
        // type.
        assertEquals("{\"FilterType\":2}", StubServer.store.invocations.last { it["deviceId"] == id }["args"])
    }
}
