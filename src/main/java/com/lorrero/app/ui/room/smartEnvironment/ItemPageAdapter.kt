/*
 * Supplies a two-page pager for one device: position 0 builds ItemPageFragmentA, any other
 * position builds ItemPageFragmentB, and each is handed the current pageData.
 */
package com.lorrero.app.ui.room.smartEnvironment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.calterix.base.data.model.VirtualDeviceInfo

class ItemPageAdapter(val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Must be set before the pager creates its pages, since getItem reads it only when a fragment
     * is built.
     */
    var pageData: VirtualDeviceInfo? = null

    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            val fragment = ItemPageFragmentA()
            fragment.deviceData = pageData
            return fragment
        } else {
            val fragment = ItemPageFragmentB()
            fragment.deviceData = pageData
            return fragment
        }
    }

    override fun getCount(): Int = 2
}
