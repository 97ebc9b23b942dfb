/*
 * Supplies a ViewPager with one SubIntellectFragment per room, each built fresh from a Bundle
 * holding the room's id and name.
 */
package com.calterix.library.adater

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calterix.library.model.Room
import com.calterix.library.ui.SubIntellectFragment

/**
 * This state adapter can destroy off-screen pages and keep only their saved state, so getItem may
 * run again for the same position.
 */
class IntellectVpAdapter(rooms: List<Room>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var roomDate: List<Room> = rooms

    override fun getItem(position: Int): SubIntellectFragment {
        val bundle = Bundle()
        bundle.putString("roomId", roomDate[position].id)
        bundle.putString("roomName", roomDate[position].name)
        return SubIntellectFragment.newInstance(bundle)
    }

    /**
     * An empty room list gives a pager with no pages.
     */
    override fun getCount(): Int {
        return roomDate.size
    }

    override fun getPageTitle(position: Int): String? {
        return roomDate[position].name
    }
}
