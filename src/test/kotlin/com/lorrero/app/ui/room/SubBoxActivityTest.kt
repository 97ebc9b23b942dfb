/*
 * Tests the sub-box screen of an energy box, opened with a VirtualDevice extra. circuitRow stores
 * a box and one child circuit linked by parentId, then starts SubBoxActivity. It lays out the list
 * on every poll until the first row shows the circuit's power, and returns that row together with
 * the live circuit record. The tests use the pair to rename the circuit, to check the main-switch
 * cover, and to count the push listeners left after the screen is destroyed.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.VirtualDevice
import cn.calterix.base.push.websocket.WebSocketManager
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A sub box of the energy box: its circuits are listed with their readings; renaming one stores the new name. */
@RunWith(RobolectricTestRunner::class)
class SubBoxActivityTest {

    @Before
    fun server() {
        // userInfo is only read here and its value is discarded; the read comes before the server
        // starts.
        UserManager.userInfo
        StubServer.start()
        // This runs before each test, so every test repeats the same order: user read, server
        // start, token step, and only then an activity.
        AppStartTest.tokenSettled()
    }

    /**
     * Sub-box [boxName] (device [deviceName] of [productKey], attributes [boxAttrs]) with one online circuit
     * [circuitName] drawing [power] kW, opened as the energy box's circuit card opens it: the circuit and its
     * row once the row shows the power.
     */
    private fun circuitRow(productKey: String, deviceName: String, boxName: String, boxAttrs: Map<String, String>,
                           circuitId: String, circuitName: String, power: String, temperature: String): Pair<View, Map<String, Any?>> {
        val store = StubServer.store
        // The box and its circuit share productKey and deviceName; the circuit is told apart by
        // parentId and circuitId.
        val sub = store.addDevice("home-energy", fields = mapOf("productKey" to productKey, "deviceName" to deviceName, "nickName" to boxName))
        val id = sub["id"] as String
        store.setAttrs(id, boxAttrs)
        val circuit = store.addDevice("home-energy", fields = mapOf("parentId" to id, "circuitId" to circuitId, "nickName" to circuitName,
            "productKey" to productKey, "deviceName" to deviceName))
        // switchVal and remoteModeSta of 1 go with the readings; the wait below matches on the
        // power value only.
        store.setAttrs(circuit["id"] as String, mapOf("power" to power, "temprature" to temperature, "switchVal" to "1", "remoteModeSta" to "1"))
        val device = VirtualDevice(id, boxName, id, deviceName, productKey, "", "home-energy", "", true)
        // The box's own id goes into the VirtualDevice at two positions, and the activity reads it
        // under the virtualDevice key.
        val intent = Intent(RuntimeEnvironment.getApplication(), SubBoxActivity::class.java).putExtra("virtualDevice", device)
        val act = Robolectric.buildActivity(SubBoxActivity::class.java, intent).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)

        var row: View? = null
        // Rows appear only after the circuit list arrives, so measure and layout are repeated on
        // each poll; a single layout before that would leave no holder at position 0.
        assertTrue(waitFor {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            row = rv.findViewHolderForAdapterPosition(0)?.itemView
            // For power 0.4 the title row's temperature view must start with "0.4 KW"; text after
            // that is allowed.
            row?.findViewById<TextView>(R.id.tv_temperature)?.text?.startsWith("$power KW") == true
        })
        // The circuit record is returned live, so the rename test can watch its nickName change on
        // the server.
        return row!! to circuit
    }

    @Test
    fun listsTheCircuitsAndRenamesOne() {
        val (row, circuit) = circuitRow("pkSubU3", "subu3-1", "一楼电箱", emptyMap(), "2", "照明", "0.4", "31")
        assertEquals("照明", row.findViewById<TextView>(R.id.tv_title).text.toString())

        tap(row.findViewById<View>(R.id.iv_rename))
        // The tap opened the rename dialog, and it is the latest one shown; its input is the
        // et_password view.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_password).setText("厨房")
        tap(dialog.findViewById<View>(R.id.tvOkButton))

        // Both sides are checked: the stored nickName shows the save reached the server, and the
        // title shows the row was refreshed.
        assertTrue(waitFor { circuit["nickName"] == "厨房" })
        assertTrue(waitFor { row.findViewById<TextView>(R.id.tv_title).text.toString() == "厨房" })
    }

    @Test
    fun anOnlineCircuitCanBeSwitchedWhileTheMainSwitchIsOn() {
        // Only the row is taken from the pair; the box's switchVal 1 is the main switch being on.
        val (row) = circuitRow("pkSubU4", "subu4-1", "二楼电箱", mapOf("switchVal" to "1"), "3", "插座", "0.2", "30")
        // the main-switch-off cover stays away from the circuit's switch
        assertEquals(View.GONE, row.findViewById<View>(R.id.view_top).visibility)
    }

    @Test
    fun aClosedBoxScreenNoLongerListensForPushes() {
        // mList is read by reflection from the WebSocketManager singleton; its size before and
        // after shows whether the screen left a listener behind.
        val listeners = WebSocketManager::class.java.getDeclaredField("mList").apply { isAccessible = true }
            .get(WebSocketManager.get()) as List<*>
        val before = listeners.size
        // No record is stored for this box, because the screen only has to be created and
        // destroyed.
        val device = VirtualDevice("sub5", "三楼电箱", "sub5", "subu5-1", "pkSubU5", "", "home-energy", "", true)
        val intent = Intent(RuntimeEnvironment.getApplication(), SubBoxActivity::class.java).putExtra("virtualDevice", device)
        // setup takes the activity to resumed and destroy ends it, so any listener added on the
        // way must be gone afterwards.
        Robolectric.buildActivity(SubBoxActivity::class.java, intent).setup().destroy()
        assertEquals(before, listeners.size)
    }
}
