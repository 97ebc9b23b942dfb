/*
 * Feeds a ViewPager one SensorFg per device, with each page titled by the device name. The page
 * count comes from data and the fragments from dataFg, so the two lists must stay the same length.
 * updateData clears both lists and then rebuilds them together.
 */
package com.lorrero.app.ui.room.sensor

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.ui.BaseFg
import com.blankj.utilcode.util.LogUtils

/**
 * With this behaviour, only the fragment on screen reaches the resumed state.
 */
class VpAdapterII(fm: FragmentManager, var data: MutableList<CommonlyUsedDevice> = mutableListOf(),
                  var dataFg: MutableList<BaseFg> = mutableListOf()
) : FragmentStatePagerAdapter(
    fm,
    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): BaseFg {
        return dataFg[position]
    }

    /**
     * Returning POSITION_NONE makes the pager drop every page and build it again after
     * notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position].name
    }

    fun updateData(list: MutableList<CommonlyUsedDevice>) {
        clearData()

        // A copy of the caller's list is kept, so a later clearData() leaves the caller's list intact.
        data = list.toMutableList()

        (0 until data.size).forEach {
            // Each fragment gets its device as a Parcelable under "keySensor".
            dataFg.add(SensorFg().apply{
                LogUtils.d("SensorFg  Created  " + it)
                arguments = Bundle().apply {
                    putParcelable("keySensor", list[it])
                }
            })
        }

        notifyDataSetChanged()
    }

    fun clearData(){
        dataFg.clear()
        data.clear()
        notifyDataSetChanged()
    }
}
