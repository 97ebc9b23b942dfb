/*
 * Builds one SubExclusiveFragment page per room for a ViewPager, handing it the room's id and name
 * under the keys roomId and roomName.
 */
package com.calterix.library.adater

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calterix.library.model.Room
import com.calterix.library.ui.SubExclusiveFragment

class ExclusiveVpAdapter(rooms: List<Room>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Page count and titles read this list on every call, so its size and order decide the tabs.
     */
    var roomDate: List<Room> = rooms

    override fun getItem(position: Int): SubExclusiveFragment {
        val bundle = Bundle()
        bundle.putString("roomId", roomDate[position].id)
        bundle.putString("roomName", roomDate[position].name)
        return SubExclusiveFragment.newInstance(bundle)
    }

    override fun getCount(): Int {
        return roomDate.size
    }

    /**
     * The tab title is the room name, the same value passed to the page as roomName.
     */
    override fun getPageTitle(position: Int): String? {
        return roomDate[position].name
    }
}
