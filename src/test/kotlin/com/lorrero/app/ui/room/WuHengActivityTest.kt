/*
 * Tests WuHengActivity, which lists a fresh-air unit's return-air ends as one row per loop. The
 * test stores a virtual parent, a child unit of one product with attributes whose names end in a
 * loop number, and a child of another product. It then opens the screen with the parent's id and a
 * room name. It checks the rows' order and values, and then that a later property change shows on
 * the right row.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.base.AppStartTest
import com.lorrero.app.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.routes.DeviceRoutes
import com.lorrero.app.ui.AppShellTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class WuHengActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun returnAirEndsOfTheFreshAirUnitAreListedByLoop() {
        val store = StubServer.store
        // The virtual device is the parent, and its id is what the screen receives as deviceId.
        val virtual = store.addDevice("h1", "", mapOf("name" to "五恒"))
        val vid = virtual["id"] as String
        // The unit's attributes are read into loops, and its product name separates it from the
        // other child.
        val unit = store.addDevice("h1", "", mapOf("parentId" to vid, "productKey" to "pkXb",
            "deviceName" to "xb1", "productName" to "XBGJ-180FB"))
        // The loop number is the attribute suffix: XfAirInTemp1 and XfAirInHum1 feed loop 1 (25
        // and 50), and XfAirInTemp2 feeds loop 2 (24), so two rows are expected, loop 1 first.
        store.setAttrs(unit["id"] as String, mapOf("XfAirInTemp2" to "24", "XfAirInTemp1" to "25", "XfAirInHum1" to "50"))
        // A related device of another product is not read.
        store.addDevice("h1", "", mapOf("parentId" to vid, "productName" to "KQDK-01"))

        val act = Robolectric.buildActivity(WuHengActivity::class.java, Intent()
            .putExtra("deviceId", vid).putExtra("roomName", "客厅")).setup().get()
        // The title comes from the roomName extra, not from the server.
        assertEquals("客厅", act.findViewById<TextView>(R.id.tvTitle).text.toString())

        val adapter = act.findViewById<RecyclerView>(R.id.recyclerView).adapter as WuHengAdapter
        // The rows are built only after the device data arrives, so the count is polled.
        assertTrue(waitFor { adapter.itemData.size == 2 })
        assertEquals(listOf(1, 2), adapter.itemData.map { it.looperIndex })
        assertEquals(listOf("25", "50"), adapter.itemData[0].let { listOf(it.XfAirInTem, it.XfAirInHum) })
        assertEquals("24", adapter.itemData[1].XfAirInTem)

        // a value the unit reports later shows on its loop's row
        assertTrue(waitFor { DeviceRoutes.setProperties(unit["id"] as String, mapOf("XfAirInTemp1" to "27")); Thread.sleep(100)
            adapter.itemData.firstOrNull()?.XfAirInTem == "27" })
    }
}
