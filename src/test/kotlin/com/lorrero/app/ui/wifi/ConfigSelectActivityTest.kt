package com.lorrero.app.ui.wifi

import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.voicebox.ap.ApWifiActivity
import com.lorrero.app.ui.voicebox.lan.ConfigIflyVoiceBoxByLanActivity
import org.junit.Assert.assertEquals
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
}
