/*
 * Tests one room's page, RoomSubFg, hosted alone in a FragmentActivity with the room passed under
 * KEY_ROOM. The page helper waits until a named item is in the DeviceAdapter's data and then lays
 * out the list so its rows have view holders. The row helper finds a row by its label and returns
 * its view for a tap. Each test adds a device or a scene button to the demo home's first room on
 * the stub server. It then checks either the screen that a card opens or the server record of the
 * scene that ran.
 */
package com.lorrero.app.ui.room

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.BaseItem
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.room.SceneButton
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.home.stuff.adapter.DeviceAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Rec
import stubs.server.routes.AppShellRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

/** One room's page: its devices and scene buttons from the server; a device card opens its screen, a scene button runs. */
@RunWith(RobolectricTestRunner::class)
class RoomSubFgTest {

    /**
     * page sets this, and the device test reads it afterwards to find the activity the card tap
     * started.
     */
    private lateinit var host: FragmentActivity

    /** The page of the demo home's first room, hosted as RoomFg's pager does (argument "keyRoom"), once its list holds [name]. */
    private fun page(name: String): RecyclerView {
        host = launch(FragmentActivity::class.java)
        val r = AppShellRoutes.rooms(demoFamily()).first()
        val item = RoomListBeanItem(1, r["homeId"] as String, r["id"] as String, "N", r["name"] as String, "", "", "", "", 0)
        val fg = RoomSubFg().apply { arguments = android.os.Bundle().apply { putParcelable(KEY_ROOM, item) } }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        val rv = fg.requireView().findViewById<RecyclerView>(R.id.rv)
        // This waits only for the item to be in the adapter's data, not for it to be on screen.
        assertTrue(waitFor { (rv.adapter as DeviceAdapter).dataSet?.any { label(it) == name } == true })
        // Measuring and laying out at 1080 by 1920 creates view holders for the rows that fit;
        // without this, the holder lookup in row can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv
    }

    /**
     * Devices and scene buttons share the adapter's list as BaseItem; any other item gives null
     * and never matches a name.
     */
    private fun label(i: BaseItem) = (i as? CommonlyUsedDevice)?.name ?: (i as? SceneButton)?.name

    /**
     * A missing name gives index -1, the holder lookup then returns null, and !! fails the test at
     * that point.
     */
    private fun row(rv: RecyclerView, name: String): View =
        rv.findViewHolderForAdapterPosition((rv.adapter as DeviceAdapter).dataSet.indexOfFirst { label(it) == name })!!.itemView

    /**
     * This is the same first room that page opens.
     */
    private fun room(): Rec = AppShellRoutes.rooms(demoFamily()).first()

    @Test
    fun listsTheRoomsDevicesAndACardOpensItsScreen() {
        loginDemo()
        // The device goes into the first room of the logged-in demo family, so that room's page
        // includes it.
        val shelf = store.addDevice(demoFamily()["id"] as String, room()["id"] as String,
            mapOf("productKey" to "pkShelfT1", "deviceName" to "shelft1-1", "productName" to "GXZP", "name" to "置物架"))

        val rv = page("置物架")
        tap(row(rv, "置物架").findViewById<View>(R.id.content_box))

        // A shelf device's card is expected to open ShelfActivity and to pass the same device, by
        // id, as the keyDevice extra.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ShelfActivity::class.java.name, started.component!!.className)
        assertEquals(shelf["id"], started.getParcelableExtra<CommonlyUsedDevice>("keyDevice")!!.id)
    }

    @Test
    fun theSceneButtonRunsItsScene() {
        loginDemo()
        val btn = AppShellRoutes.addSceneButton(demoFamily()["id"] as String, "回家模式")
        // The returned map is the server's live record; the same map is later checked for
        // isLastExecute, so setting roomId here puts the button in the first room.
        btn["roomId"] = room()["id"]

        val rv = page("回家模式")
        tap(row(rv, "回家模式").findViewById<View>(R.id.tvExec))

        // Success is read from the server record, not from the UI: running the scene must mark it
        // as last executed.
        assertTrue(waitFor { btn["isLastExecute"] == "Y" })
    }
}
