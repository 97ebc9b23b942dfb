/*
 * Tests ConfigSelectActivity's five-row device list. Rows 0 to 3 must each start their own set-up
 * activity. Row 4, with a Taobao account signed in through the AlibcLogin stub, must lead into
 * TmWifiActivity. From there the test walks the navigation graph to provision a TmallSpeaker stub:
 * a wrong password first, then a retry with the right one, and finally a check of the binding that
 * TmallRoutes stored.
 */
package com.lorrero.app.ui.wifi

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.TmHomeItem
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.Session
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.voicebox.ap.ApWifiActivity
import com.lorrero.app.ui.voicebox.lan.ConfigIflyVoiceBoxByLanActivity
import com.lorrero.app.ui.voicebox.tm.TmWifiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.device.TmallSpeaker
import stubs.server.routes.TmallRoutes
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigSelectActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    @Test
    fun eachDeviceTypeOpensItsSetUp() {
        val act = PartF.show(ConfigSelectActivity::class.java)
        PartF.firstFrame(act)
        val list = act.findViewById<RecyclerView>(R.id.rv_wifi_dev_list)!!
        // Only rows 0 to 3 are checked in the loop; row 4 needs a signed-in account and is covered
        // by the second test.
        assertEquals(5, list.adapter!!.itemCount)
        val expected = mapOf(0 to ConfigPanelActivity::class.java, 1 to ConfigSleepActivity::class.java,
            2 to ApWifiActivity::class.java, 3 to ConfigIflyVoiceBoxByLanActivity::class.java)
        for ((position, cls) in expected) {
            PartF.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
            // nextStartedActivity removes the intent it returns, so each tap is checked against
            // its own start.
            assertEquals(cls.name, shadowOf(act).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aSignedInTaobaoAccountReachesTheSpeakersHomeListAndProvisionsTheSpeaker() {
        // With taobaoAccount set, the stub's showLogin signs this account in, so tb-open-1 is the
        // open id expected in the next intent.
        AlibcLogin.taobaoAccount = Session().apply { openId = "tb-open-1"; nick = "tb-nick"; avatarUrl = "" }
        val speaker = TmallSpeaker("pk-genie", "dn-genie", apSsid = "MyHome", apPassword = "secret88").start()
        try {
            AppShellTestSupport.loginDemo()
            val home = PartF.demoFamily().homeId
            val act = PartF.show(ConfigSelectActivity::class.java)
            PartF.firstFrame(act)
            val list = act.findViewById<RecyclerView>(R.id.rv_wifi_dev_list)!!
            PartF.tap(list.findViewHolderForAdapterPosition(4)!!.itemView)
            var next: Intent? = null
            // The start is polled for, and the first intent seen is kept, because a later call
            // would return null once it has been consumed.
            PartF.waitUntil { shadowOf(act).nextStartedActivity?.also { next = it } != null }
            assertEquals("tb-open-1", next!!.getStringExtra("openId"))
            val tm = PartF.show(TmWifiActivity::class.java, next)
            val homes = tm.findViewById<RecyclerView>(R.id.rv_content)
            PartF.waitUntil { (homes.adapter?.itemCount ?: 0) > 0 }
            assertTrue((homes.adapter as BaseQuickAdapter<*, *>).data.any { (it as TmHomeItem).homeId == home })

            // from the home list to the provisioned speaker: a wrong password fails, a retry with the right one binds it
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            shadowOf(tm.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
            shadowOf(tm.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val nav = tm.findNavController(R.id.nav_host_fragment)
            // on waits for the destination and then lets a frame pass, so the new fragment's views
            // exist before tapId or firstRow look them up.
            fun on(dest: Int) = PartF.waitUntil { nav.currentDestination?.id == dest }.also { PartF.firstFrame(tm) }
            fun tapId(id: Int) = PartF.tap(tm.findViewById(id)!!)
            fun firstRow(id: Int): View = tm.findViewById<RecyclerView>(id).let { list ->
                PartF.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
                PartF.firstFrame(tm)
                list.findViewHolderForAdapterPosition(0)!!.itemView
            }
            // One pass through fragments 3 to 6: confirm, select the first listed device, enter
            // SSID and password, then submit.
            fun provision(password: String) {
                on(R.id.bspConfigFragment3); tapId(R.id.tvComplete); tapId(R.id.tvNext)
                on(R.id.bspConfigFragment4); PartF.tap(firstRow(R.id.recycler_view).findViewById(R.id.btn_select))
                on(R.id.bspConfigFragment5)
                tm.findViewById<EditText>(R.id.et_wifi_ssid).setText("MyHome")
                tm.findViewById<EditText>(R.id.et_wifi_pwd).setText(password)
                tapId(R.id.tv_next)
                on(R.id.bspConfigFragment6)
            }
            PartF.tap(firstRow(R.id.rv_content))
            tapId(R.id.tv_next)
            provision("wrong-pwd")
            PartF.waitUntil { speaker.refused > 0 }
            // Advances the main looper by 100 s so delayed tasks, such as the time-out that
            // AddDeviceBiz posts there, run without real waiting; the screen is then expected on
            // fragment 8.
            ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS)
            on(R.id.bspConfigFragment8)
            tapId(R.id.tv_next)
            provision("secret88")
            PartF.tap(firstRow(R.id.recyclerview))
            tapId(R.id.tv_next)
            on(R.id.bspConfigFragment7)
            // getValue throws when no binding exists for the speaker's uuid, so a missing bind
            // fails here.
            val bound = TmallRoutes.speakers.getValue(speaker.uuid!!)
            assertEquals(listOf("pk-genie", "dn-genie", home, "tb-open-1"),
                listOf(bound["productKey"], bound["deviceName"], bound["homeId"], bound["taobaoOpenId"]))
        } finally {
            // Clearing taobaoAccount makes later tests see Taobao as not installed again.
            speaker.stop()
            AlibcLogin.taobaoAccount = null
        }
    }
}
