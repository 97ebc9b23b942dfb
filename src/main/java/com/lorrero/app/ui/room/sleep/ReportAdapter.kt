/*
 * FragmentPagerAdapter serving pages and their titles from two parallel lists by position. titles
 * needs at least as many entries as fragments, and only the current page is moved to resumed.
 */
package com.lorrero.app.ui.room.sleep

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ReportAdapter(fragmentManager: FragmentManager,
                    var fragments:List<Fragment>,
                    var titles:List<String>): FragmentPagerAdapter(fragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): String {
        return titles[position]
    }
}
