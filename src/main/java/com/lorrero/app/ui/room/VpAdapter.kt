/*
 * Feeds a fragment pager one RoomSubFg per room, titled with the room's name. The rooms in data
 * and the fragments in dataFg are kept at equal length by updateData. updateData builds one
 * fragment per room with that room passed as a parcelable argument.
 */
package com.lorrero.app.ui.room

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ui.BaseFg

class VpAdapter(
    fm: FragmentManager,
    var data: MutableList<RoomListBeanItem> = mutableListOf(),
    var dataFg: MutableList<BaseFg> = mutableListOf()
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The count comes from data while getItem reads dataFg, so the two lists must stay the same
     * size.
     */
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): BaseFg {
        return dataFg[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position].name
    }

    fun updateData(list: MutableList<RoomListBeanItem>) {
        clearData()
        data = list
        for (i in data.indices) {
            // Each page receives its room under the "keyRoom" argument key.
            dataFg.add(RoomSubFg().apply {
                arguments = Bundle().apply {
                    putParcelable("keyRoom", data[i])
                }
            })
        }
        notifyDataSetChanged()
    }

    fun clearData() {
        dataFg.clear()
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * Returning POSITION_NONE makes the pager discard and recreate every page on
     * notifyDataSetChanged, so replaced fragments are shown.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
