/*
 * Supplies a two-page pager whose two fragments are built once, with their data, when the adapter
 * is constructed; every getItem call returns those same instances.
 */
package com.lorrero.app.ui.room.smartWardrobe

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class AirQualityPageAdapter(
    val fragmentManager: FragmentManager,

    val airQualityDataA: AirQualityDataA,
    val airQualityDataB: AirQualityDataB
) : FragmentPagerAdapter(fragmentManager) {

    val fragmentA = AirQualityFragmentA().apply {
        pageData = airQualityDataA
    }
    val fragmentB = AirQualityFragmentB().apply {
        pageData = airQualityDataB
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 gives fragmentA; any other position gives fragmentB.
        return when (position) {
            0 -> fragmentA
            else -> fragmentB
        }
    }

}
