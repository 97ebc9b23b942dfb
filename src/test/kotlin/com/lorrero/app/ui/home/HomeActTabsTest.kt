/*
 * Checks that the home screen's tabs and their entries start the expected screens for the demo
 * user. tab() switches tabs by calling the tab segment's click listener directly. opens() drains
 * activity intents already started, taps an entry, and compares the class of the next one. The
 * test visits tabs 4, 3 and 2 in turn, finding the discover entry by its position in the adapter's
 * data.
 */
package com.lorrero.app.ui.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calterix.library.ui.IFTTTActivity
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.cook.CookBookActivityNew
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.ez.layOut
import com.lorrero.app.ui.ez.row
import com.lorrero.app.ui.family.FamilyManagerActivity
import com.lorrero.app.ui.found.FoundAdapter
import com.lorrero.app.ui.found.FoundFunction
import com.lorrero.app.ui.msg.MsgCenterActivity
import com.lorrero.app.ui.setting.SettingActivityNew
import com.lorrero.app.ui.wifi.ConfigSelectActivity
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Each tab of the home screen, and from its entries a screen of each part. */
@RunWith(RobolectricTestRunner::class)
class HomeActTabsTest {

    /**
     * Every QMUITabView under v in depth-first order, which is the order that tab() indexes into.
     */
    private fun tabViews(v: View): List<QMUITabView> = when (v) {
        is QMUITabView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { tabViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tap on tab [index]: the tab views take taps through a gesture detector, so the segment's click listener is called. */
    private fun HomeAct.tab(index: Int) {
        // Layout runs before the tab views are read so they exist, and again after idling so the
        // new tab's views are laid out for the taps that follow.
        layOut()
        val tabs = findViewById<QMUIBasicTabSegment>(R.id.tabs)
        // mOnTabClickListener is a declared field read through reflection, so the call fails if
        // the library has no field by that name.
        val listener = QMUIBasicTabSegment::class.java.getDeclaredField("mOnTabClickListener")
            .apply { isAccessible = true }.get(tabs) as QMUIBasicTabSegment.OnTabClickListener
        listener.onTabClick(tabViews(tabs)[index], index)
        ShadowLooper.idleMainLooper()
        layOut()
    }

    private fun Activity.opens(id: Int, screen: Class<out Activity>) {
        // Drains intents left by earlier taps so the assertion reads the one this tap starts.
        while (shadowOf(this).nextStartedActivity != null) Unit
        tap(findViewById(id))
        assertEquals(screen.name, shadowOf(this).nextStartedActivity?.component?.className)
    }

    @Test
    fun tabEntriesReachTheirScreens() {
        loginDemo()
        val home = launch(HomeAct::class.java)

        home.tab(4) // me
        home.opens(R.id.tvSetting, SettingActivityNew::class.java)
        home.opens(R.id.tvFamily, FamilyManagerActivity::class.java)
        home.opens(R.id.btn_add_wifi_dev, ConfigSelectActivity::class.java)
        home.opens(R.id.tvScene, IFTTTActivity::class.java)

        home.tab(3) // discover
        val rv = home.findViewById<RecyclerView>(R.id.viewRv)
        // The cookbook entry's position comes from the adapter's data, not a fixed index.
        val cookbook = (rv.adapter as FoundAdapter).mData.indexOf(FoundFunction.COOKBOOK)
        while (shadowOf(home).nextStartedActivity != null) Unit
        tap(rv.row(cookbook).itemView.findViewById(R.id.rootItemFound))
        assertEquals(CookBookActivityNew::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)

        home.tab(2) // safety
        home.opens(R.id.bgMonitor, MonitorListActivity::class.java)
        home.opens(R.id.bgNotice, MsgCenterActivity::class.java)
    }
}
