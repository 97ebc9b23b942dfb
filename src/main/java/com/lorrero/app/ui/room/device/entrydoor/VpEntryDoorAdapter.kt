/*
 * Backs a tabbed ViewPager in which each title string maps to a RecordSubFg at the same index, and
 * only the current page is resumed. updateData first clears both lists and then adds one new
 * fragment per title, which keeps the getItem and getPageTitle indices aligned.
 */
package com.lorrero.app.ui.room.device.entrydoor

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class VpEntryDoorAdapter(fm: FragmentManager, var data: MutableList<String> = mutableListOf(), var dataFg: MutableList<RecordSubFg> = mutableListOf()) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): RecordSubFg {
        return dataFg[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return data[position]
    }

    fun updateData(list: MutableList<String>) {
        clearData()
        this.data = list
        repeat(list.size) {
            dataFg.add(RecordSubFg())
        }
        notifyDataSetChanged()
    }

    /**
     * 清空
     */
    fun clearData() {
        dataFg.clear()
        data.clear()
        notifyDataSetChanged()
    }

}
