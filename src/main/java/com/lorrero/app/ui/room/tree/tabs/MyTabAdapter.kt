/*
 * Pages through a caller-supplied list of LightFg fragments under two fixed titles, so dataFg must
 * hold at least two fragments in title order. Only the current page's fragment is resumed.
 */
package com.lorrero.app.ui.room.tree.tabs

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MyTabAdapter(fm: FragmentManager, var dataFg: MutableList<LightFg> = mutableListOf())
    : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    val data = arrayListOf("灯泡", "灯组")

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): LightFg = dataFg[position]

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position]
    }

}
