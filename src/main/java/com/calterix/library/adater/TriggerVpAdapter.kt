/*
 * Feeds a ViewPager one SceneTypeFragment per room, each given the room's id and name and the one
 * sceneType string that every page shares.
 */
package com.calterix.library.adater

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.calterix.library.model.Room
import com.calterix.library.ui.SceneTypeFragment

class TriggerVpAdapter(
    type: String,
    rooms: List<Room>, fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var roomDate: List<Room> = rooms
    /**
     * This is read when getItem builds a page, so a changed value reaches only pages created after
     * the change.
     */
    var sceneType = type

    override fun getItem(position: Int): SceneTypeFragment {
        val bundle = Bundle()
        bundle.putString("roomId", roomDate[position].id)
        bundle.putString("roomName", roomDate[position].name)
        bundle.putString("sceneType", sceneType)
        return SceneTypeFragment.newInstance(bundle)
    }

    /**
     * There is exactly one page per room, so zero rooms gives zero pages.
     */
    override fun getCount(): Int {
        return roomDate.size
    }

    override fun getPageTitle(position: Int): String? {
        return roomDate[position].name
    }
}
