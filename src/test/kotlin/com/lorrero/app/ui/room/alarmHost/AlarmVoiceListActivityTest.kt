/*
 * Opens AlarmVoiceListActivity with no extras or server setup and checks that its TabLayout and
 * ViewPager2 each hold two entries. It also checks that they stay linked: moving the pager to page
 * 1 must select tab 1.
 */
package com.lorrero.app.ui.room.alarmHost

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Alarm host voices: one page per tab, and turning the page selects its tab. */
@RunWith(RobolectricTestRunner::class)
class AlarmVoiceListActivityTest {

    @Test
    fun pagesFollowTheTabs() {
        val act = Robolectric.buildActivity(AlarmVoiceListActivity::class.java).setup().get()
        val tabs = act.findViewById<TabLayout>(R.id.tabLayout)
        val pager = act.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(2, tabs.tabCount)
        assertEquals(2, pager.adapter!!.itemCount)

        pager.currentItem = 1
        // Draining the main looper runs the work queued by the page change before the selected tab
        // is read.
        ShadowLooper.idleMainLooper()
        assertEquals(1, tabs.selectedTabPosition)
    }
}
