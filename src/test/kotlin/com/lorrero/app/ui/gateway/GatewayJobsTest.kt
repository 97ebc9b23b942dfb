/*
 * Exercises the gateway screens against the stub store: binding by hand, renaming, unbinding after
 * the confirm dialog, and LAN search listing each answering gateway once. Gateways are Rec maps in
 * store.gateways, keyed by the family id. seedGateway adds one directly, and gateway() turns it
 * into the app's Gateway model through a Gson round trip. Each test taps through a screen and
 * polls the store or the list with waitFor.
 */
package com.lorrero.app.ui.gateway

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.calterix.base.data.model.Gateway
import cn.calterix.base.ui.BaseDialogFg
import com.google.gson.Gson
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Rec

@RunWith(RobolectricTestRunner::class)
class GatewayJobsTest {

    /**
     * Id of the demo family, set before each test; it is also the key of the family's list in
     * store.gateways.
     */
    private lateinit var homeId: String

    @Before
    fun login() {
        loginDemo()
        homeId = demoFamily()["id"] as String
    }

    /**
     * Puts an online gateway straight into the family's list and returns the same map, so tests
     * can poll it for server changes. The !! assumes the store already holds a list for this
     * family.
     */
    private fun seedGateway(): Rec {
        val g: Rec = linkedMapOf("id" to store.nextId(), "homeId" to homeId, "deviceName" to "GW-A1", "productKey" to "pkGw",
            "name" to "网关", "nickName" to "网关", "status" to "online", "isUpgrade" to "N", "firmVersion" to "1.0")
        store.gateways[homeId]!!.add(g)
        return g
    }

    private fun gateway(g: Rec): Gateway = Gson().fromJson(Gson().toJson(g), Gateway::class.java)

    @Test
    fun bindGatewayByHand() {
        val from = com.lorrero.app.ui.AppShellTestSupport.host()
        GatewayBindActivity.start(from, homeId, arrayOf())
        val act = com.lorrero.app.ui.AppShellTestSupport.started(from, GatewayBindActivity::class.java)
        // Page 2 of the bind pager is expected to be GatewayBindFg. The test waits until that
        // fragment is resumed so that its view exists before fields are filled.
        act.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is GatewayBindFg && it.isResumed } })
        val fg = act.supportFragmentManager.fragments.first { it is GatewayBindFg }.requireView()
        fg.findViewById<EditText>(R.id.etDeviceName).setText("GW-NEW")
        fg.findViewById<EditText>(R.id.etKey).setText("pkGw")
        fg.findViewById<EditText>(R.id.etNickname).setText("客厅网关")
        fg.findViewById<EditText>(R.id.etMobileCode).setText("123456")
        tap(fg.findViewById(R.id.btnAdd))
        // Passes when a gateway with the typed device name and nickname is in the store and the
        // bind screen finishes.
        assertTrue(waitFor { store.gateways[homeId]!!.any { it["deviceName"] == "GW-NEW" && it["name"] == "客厅网关" } })
        assertTrue(waitFor { act.isFinishing })
    }

    @Test
    fun renameGateway() {
        val g = seedGateway()
        // The edit screen gets the gateway in the GATEWAY extra. The check polls the seeded map,
        // so the store must update that same map.
        val act = com.lorrero.app.ui.AppShellTestSupport.launch(GatewayEditActivity::class.java, Intent().putExtra("GATEWAY", gateway(g)))
        act.findViewById<EditText>(R.id.et).setText("书房网关")
        tap(act.findViewById(R.id.btnAdd))
        assertTrue(waitFor { g["name"] == "书房网关" })
    }

    @Test
    fun unbindGatewayFromDetailAfterConfirm() {
        val g = seedGateway()
        val from = com.lorrero.app.ui.AppShellTestSupport.host()
        GatewayDetailActivity.start(from, gateway(g), true)
        val act = com.lorrero.app.ui.AppShellTestSupport.started(from, GatewayDetailActivity::class.java)
        assertEquals("网关", act.findViewById<TextView>(R.id.tvNickname).text.toString())
        tap(act.findViewById(R.id.btnUnbind))
        // Runs pending transactions so the confirm dialog fragment is attached before it is looked
        // up by tag.
        act.supportFragmentManager.executePendingTransactions()
        val tip = act.supportFragmentManager.findFragmentByTag("TipDialogFg") as BaseDialogFg
        tap(tip.requireView().findViewById(R.id.tvConfirm))
        assertTrue(waitFor { store.gateways[homeId]!!.none { it["id"] == g["id"] } })
    }

    @Test
    fun lanSearchListsEachGatewayThatAnswersOnce() {
        val from = com.lorrero.app.ui.AppShellTestSupport.host()
        GatewayBindActivity.start(from, homeId, arrayOf())
        val act = com.lorrero.app.ui.AppShellTestSupport.started(from, GatewayBindActivity::class.java)
        // Page 1 is expected to be GatewayLanFg, the LAN search page.
        act.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is GatewayLanFg && it.isResumed } })
        val lan = act.supportFragmentManager.fragments.first { it is GatewayLanFg } as GatewayLanFg
        val reply = """{"method":"gw_search","data":{"devName":"GW-LAN1","productKey":"pkGw"}}"""
        // a gateway's reply reaches the page as the "udpData" event of the UDP receive loop
        com.blankj.utilcode.util.BusUtils.post("udpData", reply)
        // The same reply is posted twice, and the list must still end with a single item.
        com.blankj.utilcode.util.BusUtils.post("udpData", reply)
        val rv = lan.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLan)
        assertTrue(waitFor { rv.adapter?.itemCount == 1 })
    }
}
