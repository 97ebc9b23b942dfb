/*
 * Drives ActionDeviceActivity against StubServer. A curtain with a power attribute is put in the
 * home's second room, and the screen opens in cross-room mode. The test then picks the bedroom tab
 * of the floor, the curtain and its attribute. Finally it reads back the result: code 200 and an
 * ItemData of type 6 holding a SceneActionEntity for that device, key and value.
 */
package com.calterix.library.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calterix.library.R
import com.calterix.library.model.ItemData
import com.calterix.library.model.Room
import com.calterix.library.model.SceneActionEntity
import com.calterix.library.ui.SceneTestSupport.HOME
import com.calterix.library.ui.SceneTestSupport.sheet
import com.calterix.library.ui.SceneTestSupport.views
import com.calterix.library.ui.SceneTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.routes.SceneLibRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class ActionDeviceActivityTest {

    @Before
    fun setUp() = SceneTestSupport.startServer()

    @Test
    fun aDeviceChosenByFloorAndRoomBecomesAnAction() {
        // roomsOf(HOME)[1] is the second room, so its tab is page 1 once the floor's two rooms are
        // shown.
        val bedroom = SceneLibRoutes.roomsOf(HOME)[1]
        val curtain = StubServer.store.addDevice(HOME, bedroom["id"] as String, mapOf("name" to "窗帘"))
        SceneLibRoutes.addDeviceAttr(curtain["id"] as String, "power", "开关", mapOf(0 to "关", 1 to "开"))

        // "-1" is any room: the floor picker shows and each room of the floor gets a tab.
        val activity = Robolectric.buildActivity(ActionDeviceActivity::class.java, Intent()
            .putExtra("actionType", 0)
            .putExtra("room", Room(id = "-1", name = "跨房间"))).setup().get()
        waitFor("floor") { activity.findViewById<TextView>(R.id.text_index).text.toString() == "一楼" }
        waitFor("rooms") { activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).adapter?.count == 2 }
        // Sets the pager page directly instead of tapping the tab.
        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
        waitFor("devices of the bedroom") {
            views(activity.window.decorView, R.id.item_tv_name).any { (it as TextView).text == "窗帘" }
        }
        // More than one RecyclerView can be shown, so the grid is the one with a curtain row among
        // its children.
        val grid = views(activity.window.decorView, R.id.recyclerView)
            .map { it as RecyclerView }.first { r -> (0 until r.childCount).any { (r.getChildAt(it).findViewById<TextView>(R.id.item_tv_name))?.text == "窗帘" } }
        // Child 0 is the "设备" header.
        tap(grid.getChildAt(1))
        waitFor("attributes") { SceneTestSupport.sheetDialog() != null }
        // No value is changed on the sheet before confirming, so the chosen value is key 0, as the
        // last assertion checks.
        tap(sheet().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        tap(sheet().findViewById<android.view.View>(R.id.tv_confirm))

        assertEquals(200, shadowOf(activity).resultCode)
        val item = shadowOf(activity).resultIntent.getSerializableExtra("data") as ItemData
        assertEquals(6, item.dataType)
        val action = item.data as SceneActionEntity
        // The action type comes back as the string '1', although the intent's actionType extra was
        // the int 0.
        assertEquals("1", action.actionType)
        assertEquals(curtain["id"], action.deviceId)
        // the scene's detail shows the action as "<device name>:为<value>"
        assertEquals("窗帘", action.deviceName)
        assertEquals("power", action.deviceAttrKey)
        assertEquals("0", action.deviceAttrValue)
    }
}
