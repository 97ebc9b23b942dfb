/*
 * Tests VentilationActivity2 against the stub server. The first test checks that the purify item's
 * switch is checked for XfManuInModeSw "1" while item1 stays unchecked with XfAutoModeSw "0", and
 * that tapping purify writes "0". The second checks that a humidity reading of 60 is drawn on its
 * tile. The tile draws its text through a TextDrawable background instead of a TextView, so the
 * test reads the drawable's textArray.
 */
package com.lorrero.app.ui.room.ventilation

import android.content.Intent
import android.widget.ImageView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.widget.TextDrawable
import cn.calterix.base.widget.VentilationItemView
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertFalse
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
class VentilationActivity2Test {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /** XBGJ-180FA: the purify switch shows the mode the server holds; tapping it sends XfManuInModeSw 0. */
    @Test
    fun purifySwitchShowsServerModeAndTapTurnsItOff() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkVent2", "deviceName" to "vent2t3-1"))
        val id = d["id"] as String
        // Manual purify is on and auto is off, so the two switches must come up checked and
        // unchecked.
        StubServer.store.setAttrs(id, mapOf("XfManuInModeSw" to "1", "XfAutoModeSw" to "0"))
        val act = Robolectric.buildActivity(VentilationActivity2::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkVent2", deviceName = "vent2t3-1"))).setup().get()
        // The switch inside the purify VentilationItemView is kept both for the checked-state wait
        // and for the tap.
        val purify = act.findViewById<VentilationItemView>(R.id.item2).item_switch

        assertTrue(waitFor { purify.isChecked })
        // This is read right after purify turned checked, with no wait of its own.
        assertFalse(act.findViewById<VentilationItemView>(R.id.item1).item_switch.isChecked)

        // Advances the looper clock one second so the throttled click is accepted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(purify)
        // The tap is judged in the store: XfManuInModeSw goes from "1" to "0".
        assertTrue(waitFor { StubServer.store.attrs[id]!!["XfManuInModeSw"] == "0" })
    }

    /** A humidity of 60 is a reading like any other: the tile shows 60%. */
    @Test
    fun aSixtyPercentHumidityIsShownOnItsTile() {
        val d = StubServer.store.addDevice("h1", "", mapOf("productKey" to "pkVent2", "deviceName" to "vent2t3-2"))
        val id = d["id"] as String
        // XfAirInTemp1 is seeded as well, but only the humidity tile is checked.
        StubServer.store.setAttrs(id, mapOf("XfAirInHum1" to "60", "XfAirInTemp1" to "21"))
        val act = Robolectric.buildActivity(VentilationActivity2::class.java, Intent()
            .putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkVent2", deviceName = "vent2t3-2"))).setup().get()
        val tile = act.findViewById<ImageView>(R.id.text2)

        // The as? cast and firstOrNull turn a missing TextDrawable or an empty textArray into
        // null, so the wait keeps polling instead of throwing.
        assertTrue(waitFor { (tile.background as? TextDrawable)?.textArray?.firstOrNull() == "60%" })
    }
}
