/*
 * Two-tab screen whose ViewPager2 pages come from AlarmVoicePageAdapter and whose tab strip is
 * built by hand from custom views. initView sets the adapter and registers a callback that moves
 * the tab selection to match the swiped page, then adds the two tabs in order; onDestroy removes
 * that callback again.
 */
package com.lorrero.app.ui.room.alarmHost

import android.view.LayoutInflater
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import kotlinx.android.synthetic.main.activity_alarm_voice_list.*

/**
 * 警报主机Voice页面
 */
class AlarmVoiceListActivity : BaseAct() {
    private val pageAdapter: AlarmVoicePageAdapter by lazy {
        AlarmVoicePageAdapter(this)
    }

    // Kept in a field so that the same instance can be unregistered in onDestroy.
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            tabLayout.selectTab(tabLayout.getTabAt(position))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_voice_list
    }

    override fun initView() {
        super.initView()

        // init viepager
        viewPager.adapter = pageAdapter
        viewPager.registerOnPageChangeCallback(pageCallback)

        // init tabLayout
        val layoutInflater = LayoutInflater.from(this)
        createTabItem(
            layoutInflater,
            TabItem("公共音频（5000）", true), 0
        )
        createTabItem(
            layoutInflater,
            TabItem("个性化音频（5）", false), 1
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterViewPagerCallback
        viewPager.unregisterOnPageChangeCallback(pageCallback)
    }

    private fun createTabItem(
        layoutInflater: LayoutInflater,
        tabItem: TabItem,
        index: Int,
        position: Int = -1
    ) {
        // Inflated without a parent because TabLayout attaches it as the tab's custom view.
        val view = layoutInflater.inflate(R.layout.item_tablayout, null)
        val nameTv = view.findViewById<TextView>(R.id.nameTv)
        nameTv.text = tabItem.name
        // Only index 0 is marked selected and tinted here; for example the second call, with index
        // 1, keeps the layout's default text color.
        if (index == 0) {
            tabItem.isSelect = true
            nameTv.setTextColor(nameTv.resources.getColor(R.color.app_main))
        }
        val tab = tabLayout.newTab()
        tab.customView = view

        // The default of -1 appends the tab at the end; any other value inserts it at that
        // position.
        if (position != -1) {
            tabLayout.addTab(tab, position)
        } else {
            tabLayout.addTab(tab)
        }
    }
}
