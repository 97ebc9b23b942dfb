package com.lorrero.app.ui.wifi

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.TmHomeItem
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.Session
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrero.app.R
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
        assertEquals(5, list.adapter!!.itemCount)
        val expected = mapOf(0 to ConfigPanelActivity::class.java, 1 to ConfigSleepActivity::class.java,
            2 to ApWifiActivity::class.java, 3 to ConfigIflyVoiceBoxByLanActivity::class.java)
        for ((position, cls) in expected) {
            PartF.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
            assertEquals(cls.name, shadowOf(act).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aSignedInTaobaoAccountReachesTheSpeakersHomeList() {
        AlibcLogin.taobaoAccount = Session().apply { openId = "tb-open-1"; nick = "tb-nick"; avatarUrl = "" }
        try {
            val home = PartF.demoFamily().homeId
            val act = PartF.show(ConfigSelectActivity::class.java)
            PartF.firstFrame(act)
            val list = act.findViewById<RecyclerView>(R.id.rv_wifi_dev_list)!!
            PartF.tap(list.findViewHolderForAdapterPosition(4)!!.itemView)
            var next: Intent? = null
            PartF.waitUntil { shadowOf(act).nextStartedActivity?.also { next = it } != null }
            assertEquals("tb-open-1", next!!.getStringExtra("openId"))
            val homes = PartF.show(TmWifiActivity::class.java, next).findViewById<RecyclerView>(R.id.rv_content)
            PartF.waitUntil { (homes.adapter?.itemCount ?: 0) > 0 }
            assertTrue((homes.adapter as BaseQuickAdapter<*, *>).data.any { (it as TmHomeItem).homeId == home })
        } finally {
            AlibcLogin.taobaoAccount = null
        }
    }
}
