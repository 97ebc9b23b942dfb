/*
 * Builds one ActionFragment page per room for a ViewPager, passing each room's id and name, plus
 * one action type shared by all pages, as arguments.
 */
package com.calterix.library.adater

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calterix.library.model.Room
import com.calterix.library.ui.ActionFragment

/**
 * With this behavior flag, only the page on screen is resumed; the other pages go no further than
 * started.
 */
class ActionVpAdapter(aType: Int, rooms: List<Room>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var roomDate: List<Room> = rooms
    var actionType = aType

    /**
     * The pager asks only for positions below getCount, so each index falls inside roomDate.
     */
    override fun getItem(position: Int): ActionFragment {
        val bundle = Bundle()
        bundle.putString("roomId", roomDate[position].id)
        bundle.putString("roomName", roomDate[position].name)
        bundle.putInt("actionType", actionType)
        return ActionFragment.newInstance(bundle)
    }

    override fun getCount(): Int {
        return roomDate.size
    }

    override fun getPageTitle(position: Int): String? {
        return roomDate[position].name
    }
}
