/*
 * Tests the device "more" page against the stub server. open adds a device to the demo family,
 * launches the page through DevMoreLauch with an optional footer fragment class name, and lets the
 * main looper run. row finds an ItemView by its exact title in the view tree. Tests tap a row's
 * subtitle or switch and poll store.devices for the changed field. The bed test puts its own
 * recording route in front of the stub server's routes and removes it afterwards.
 */
package com.lorrero.app.ui.more

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.host
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.started
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.room.device.magnetdoor.SetNameAct
import com.lorrero.app.ui.room.treasure.base.ClearEditText
import com.lorrero.app.ui.widget.ItemView
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Routes
import stubs.server.StubServer
import stubs.server.routes.AppShellRoutes
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The device "more" page (DevMoreActivity, opened by a device screen's "more" through DevMoreLauch). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough that every row of header, body and footer is laid out
class DevMoreActivityTest {

    /**
     * Id of the device the current test added; set by open or by the bed test, and read in the
     * store checks.
     */
    private lateinit var id: String

    /** A device of the demo family, and its "more" page opened the way device screens open it. */
    private fun open(deviceName: String, footer: String = ""): DevMoreActivity {
        loginDemo()
        val home = demoFamily()["id"] as String
        // Each test passes its own device name, so each adds a separate device. The footer is a
        // fragment class name, empty by default.
        id = store.addDevice(home, "", mapOf("productKey" to "pkMore5", "deviceName" to deviceName, "name" to "台灯"))["id"] as String
        val from = host()
        DevMoreLauch.lauch(from, CommonlyUsedDevice(id = id, homeId = home, productKey = "pkMore5", deviceName = deviceName, name = "台灯"), footer = footer)
        val act = started(from, DevMoreActivity::class.java)
        // One second of main-looper time lets the page load before rows are looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return act
    }

    /** The row titled [title] once it is shown. */
    private fun row(root: View, title: String): ItemView {
        // Depth-first search matching an ItemView's title exactly. waitFor retries until the row
        // is shown, and the assertion message names the missing title.
        fun find(v: View): ItemView? = if (v is ItemView && v.tvTitle.text.toString() == title) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var found: ItemView? = null
        assertTrue("row $title", waitFor { find(root).also { found = it } != null })
        return found!!
    }

    @Test
    fun renameReachesTheServer() {
        val act = open("more5-1")
        tap(row(act.window.decorView, "设备昵称").tvSubtitle)
        val setName = started(act, SetNameAct::class.java)
        setName.findViewById<ClearEditText>(R.id.etSetName).setText("书桌灯")
        // Tapping tvMore on the set-name screen must change the device's name in the store.
        tap(setName.tvMore!!)
        assertTrue(waitFor { store.devices[id]?.get("name") == "书桌灯" })
    }

    @Test
    fun moveToAnotherRoomReachesTheServer() {
        val act = open("more5-2")
        val bedroom = AppShellRoutes.rooms(demoFamily()).first { it["name"] == "卧室" }
        // Waits until the view model has loaded the room names, because the menu item is chosen by
        // its index in roomList.
        assertTrue(waitFor { act.viewModel.roomList.contains("卧室") })
        tap(row(act.window.decorView, "所属房间").tvSubtitle)
        ShadowLooper.idleMainLooper()
        val items = mutableListOf<QMUIDialogMenuItemView>()
        // Collects the dialog's menu items in view order. Picking by the room's index in roomList
        // assumes the menu lists rooms in that order.
        fun collect(v: View) { if (v is QMUIDialogMenuItemView) items.add(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { collect(g.getChildAt(it)) } } }
        collect(ShadowDialog.getLatestDialog().window!!.decorView)
        tap(items[act.viewModel.roomList.indexOf("卧室")])
        assertTrue(waitFor { store.devices[id]?.get("roomId") == bedroom["id"] })
        assertTrue("row shows the new room", waitFor { row(act.window.decorView, "所属房间").tvSubtitle.text.toString() == "卧室" })
    }

    @Test
    fun addToHomePageMarksTheDeviceFrequentlyUsed() {
        val act = open("more5-3")
        // Flipping the switch must set the device's commonlyDevice to Y.
        tap(row(act.window.decorView, "添加到首页").itemSwitch)
        assertTrue(waitFor { store.devices[id]?.get("commonlyDevice") == "Y" })
    }

    @Test
    fun safeDoorFooterSwitchTurnsTheEventOn() {
        val act = open("more5-4", "com.lorrero.app.ui.more.SafeDoorFragment")
        tap(row(act.window.decorView, "低电量告警").itemSwitch)
        // The device's events list must hold the lowBatteryAlarm event with flag Y.
        assertTrue(waitFor { (store.devices[id]?.get("events") as? List<*>)?.any { (it as Map<*, *>)["eventIdentifier"] == "lowBatteryAlarm" && it["flag"] == "Y" } == true })
    }

    @Test
    fun filterResetSheetShowsOnlyItsOwnWords() {
        val act = open("more5-5", "com.lorrero.app.ui.more.Water2FooterFragment")
        tap(row(act.window.decorView, "滤芯复位"))
        // Text of every visible, non-empty TextView in tree order; a hidden view drops its whole
        // subtree.
        fun shown(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList()
            else if (v is TextView) listOf(v.text.toString()).filter { it.isNotEmpty() }
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList()
        // The custom view must show exactly the title, the message and the two buttons, with no
        // other visible text.
        assertEquals(listOf("滤芯复位", "此操作将滤芯寿命复位（100%），请确认是否进行操作", "取消", "确定"),
            shown((ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()))
    }

    @Test
    fun bedFooterSwitchesEachSideOnItsOwnDevice() {
        loginDemo()
        val home = demoFamily()["id"] as String
        id = store.addDevice(home, "", mapOf("productKey" to "pkBedMore", "deviceName" to "more5-6", "name" to "床"))["id"] as String
        // Two child devices under the bed, one for each side, each with stop-snore set to N.
        for ((name, place) in listOf("snore-left" to "upper_left", "snore-right" to "lower_right"))
            store.addDevice(home, "", mapOf("parentId" to id, "productKey" to "pkSnore", "deviceName" to name, "place" to place, "isOpenStopSnore" to "N"))
        val sent = CopyOnWriteArrayList<String>()
        // Records each stop-snore call as productKey/deviceName=isOpenStopSnore and answers with
        // ok(). Returning null passes every other call on.
        val snore = object : Routes {
            override fun handle(call: Call): MockResponse? {
                if (!call.path.endsWith("heartEyer/onOffStopSnore")) return null
                sent.add("${call.param("productKey")}/${call.param("deviceName")}=${call.param("isOpenStopSnore")}")
                return ok()
            }
        }
        // Inserted at index 0 so it is asked before the other routes, and removed in finally so
        // later tests do not hit it.
        StubServer.routes.add(0, snore)
        try {
            val from = host()
            DevMoreLauch.lauch(from, CommonlyUsedDevice(id = id, homeId = home, productKey = "pkBedMore", deviceName = "more5-6", name = "床"),
                footer = "com.lorrero.app.ui.more.BedFooterFragment")
            val act = started(from, DevMoreActivity::class.java)
            tap(row(act.window.decorView, "左边智能止鼾").itemSwitch)
            tap(row(act.window.decorView, "右边智能止鼾").itemSwitch)
            // Both calls must arrive, left then right, each setting its own child device to Y.
            assertTrue(waitFor { sent.size == 2 })
            assertEquals(listOf("pkSnore/snore-left=Y", "pkSnore/snore-right=Y"), sent.toList())
        } finally {
            StubServer.routes.remove(snore)
        }
    }
}
