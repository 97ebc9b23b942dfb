/*
 * Hosts three fingerprint list pages for one device in a ViewPager with matching tabs. Each page
 * is a FingerListFragment that gets the same device id but a different role filter. The device id
 * comes from the intent extra set by open and must be present. initView adds the tabs, attaches
 * the pager adapter, links tabs and pager, and then sets the tab titles.
 */
package com.lorrero.app.ui.room.door.fingerprinter

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.google.android.material.tabs.TabLayout

class FingerManagerActivity : BaseAct() {
    
    companion object {
        fun open(activity: FragmentActivity, deviceID: String) {
            val intent = Intent(activity, FingerManagerActivity::class.java)
            intent.putExtra("deviceID", deviceID)
            activity.startActivity(intent)
        }
    }

    private lateinit var deviceID: String
    private val pageAdapter = MyPageAdapter()
    private val tabList = mutableListOf<String>("全部", "户主", "家庭成员")

    override fun initView() {
        super.initView()
        // Sizes the vTop view to the status bar height so that the content starts below the status
        // bar.
        findViewById<View>(R.id.vTop).let {
            it.layoutParams = it.layoutParams.apply {
                height = StatusBarUtil.getStatusBarHeight(this@FingerManagerActivity)
            }
        }
        deviceID = intent.getStringExtra("deviceID")!!
        setTabs(findViewById<TabLayout>(R.id.tabLayout))
        setViewPage(findViewById<ViewPager>(R.id.viewPager))
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, and MyPageAdapter
        // supplies none, so the titles are set again straight after.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).apply {
            getTabAt(0)!!.text = "全部"
            getTabAt(1)!!.text = "户主"
            getTabAt(2)!!.text = "家庭成员"
        }
    }

    private fun setTabs(tabLayout: TabLayout) {
        for (tab in tabList) {
            tabLayout.newTab().let {
                it.text = tab
                tabLayout.addTab(it)
            }
        }
    }

    private fun setViewPage(viewPager: ViewPager) {
        viewPager.adapter = pageAdapter
    }

    inner class MyPageAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): FingerListFragment {
            // FragmentPagerAdapter calls getItem only when that page's fragment is not already in
            // the fragment manager, so pages are reused rather than recreated.
            return FingerListFragment.create(deviceID, getRelationRole(position))
        }

        /**
         * Must match the three tab titles and the positions handled in getRelationRole.
         */
        override fun getCount(): Int = 3

        private fun getRelationRole(position: Int): String {
            // Position 1 gives "0" and position 2 gives "1", which matches relationRole 1, the
            // value the list adapter shows with the member icon; position 0 gives an empty filter.
            return when (position) {
                1 -> "0"    // 户主
                2 -> "1"    // 家庭成员
                else -> "" // 全部
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_safe_door_finger_list
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    

}
