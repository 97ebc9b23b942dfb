/*
 * Supplies the sleep pager's fragments and tab titles; only the current page is resumed, and the
 * others stop at started.
 */
package com.lorrero.app.ui.room.sleep

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrero.app.ui.room.sleep.sleep.SleepReportFg

class SleepAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var fragments: List<Fragment> = listOf(ActualFg(), SleepReportFg())
    /**
     * getCount uses fragments.size, so only the first two titles are ever requested.
     */
    var titles: List<String> = listOf("实时监测", "睡眠报告", "呼吸报告", "心率报告")

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): String {
        return titles[position]
    }
}
