/*
 * Tests the rooms tab fragment by adding RoomFg to a bare FragmentActivity after a demo login.
 * Room data comes from the stub server's live room list for the demo family, so the tests change
 * that list to change what the fragment loads. One test checks the pager, the tab count and the
 * floor label. The other renames a room through RoomEditNameActivity and waits for the pager title
 * to follow.
 */
package com.lorrero.app.ui.room

import android.widget.EditText
import android.widget.TextView
import cn.calterix.base.data.model.room.RoomListBeanItem
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.room.setting.RoomEditNameActivity
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.AppShellRoutes

/** The rooms tab: the home's floors label and one tab per room, both from the server; a renamed room's new name. */
@RunWith(RobolectricTestRunner::class)
class RoomFgTest {

    @Test
    fun showsTheHomesRoomsAsTabs() {
        loginDemo()
        // This is the server's live list for the family, so adding to it changes what the fragment
        // fetches; the demo home holds two rooms, so the fragment should show three.
        val rooms = AppShellRoutes.rooms(demoFamily())
        rooms.add(linkedMapOf("id" to "rm-t1-tea", "homeId" to demoFamily()["id"], "name" to "茶室", "floor" to 1,
            "isSign" to "N", "icon" to "", "backgroundIcon" to "", "type" to "", "typeStr" to "", "index" to 2))

        val host = launch(FragmentActivity::class.java)
        val fg = RoomFg()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()

        val vp = fg.requireView().findViewById<ViewPager>(R.id.vp)
        // The adapter is filled once the room list arrives; waitFor returns false if the count
        // never reaches 3, and the assertion then fails.
        assertTrue(waitFor { vp.adapter?.count == 3 })
        // The added room carries index 2 and is expected after the two demo rooms.
        assertEquals(listOf("客厅", "卧室", "茶室"), (0 until 3).map { vp.adapter!!.getPageTitle(it).toString() })
        assertEquals(3, fg.requireView().findViewById<QMUITabSegment>(R.id.fgtabs).tabCount)
        // a single floor is labelled as the whole house
        assertEquals("全屋", fg.requireView().findViewById<TextView>(R.id.tvFloor).text.toString())
    }

    @Test
    fun aRenamedRoomShowsItsNewName() {
        loginDemo()
        val host = launch(FragmentActivity::class.java)
        val fg = RoomFg()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        val vp = fg.requireView().findViewById<ViewPager>(R.id.vp)
        assertTrue(waitFor { vp.adapter?.count == 2 })

        // Index 1 is the second demo room, the one shown on page 1 of the pager.
        val r = AppShellRoutes.rooms(demoFamily())[1]
        // The bean is built from the stored record so the edit screen saves against that room's
        // real id and home id.
        RoomEditNameActivity.start(host, RoomListBeanItem(1, r["homeId"] as String, r["id"] as String, "N", r["name"] as String, "", "", "", "", 1))
        // started returns the activity that start launched from the host, so its views can be
        // driven.
        val edit = started(host, RoomEditNameActivity::class.java)
        edit.findViewById<EditText>(R.id.etRoomName).setText("主卧")
        tap(edit.findViewById(R.id.btnRight))
        // Page 1's title must change to the new name while the fragment stays in place.
        assertTrue(waitFor { vp.adapter?.getPageTitle(1)?.toString() == "主卧" })
    }
}
