package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.VirtualDevice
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

/** A sub box of the energy box: its circuits are listed with their readings; renaming one stores the new name. */
@RunWith(RobolectricTestRunner::class)
class SubBoxActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun listsTheCircuitsAndRenamesOne() {
        val store = StubServer.store
        val sub = store.addDevice("home-energy", fields = mapOf("productKey" to "pkSubU3", "deviceName" to "subu3-1", "nickName" to "一楼电箱"))
        val id = sub["id"] as String
        val circuit = store.addDevice("home-energy", fields = mapOf("parentId" to id, "circuitId" to "2", "nickName" to "照明",
            "productKey" to "pkSubU3", "deviceName" to "subu3-1"))
        store.setAttrs(circuit["id"] as String, mapOf("power" to "0.4", "temprature" to "31", "switchVal" to "1", "remoteModeSta" to "1"))
        // Opened as the energy box's circuit card opens it.
        val device = VirtualDevice(id, "一楼电箱", id, "subu3-1", "pkSubU3", "", "home-energy", "", true)
        val intent = Intent(RuntimeEnvironment.getApplication(), SubBoxActivity::class.java).putExtra("virtualDevice", device)
        val act = Robolectric.buildActivity(SubBoxActivity::class.java, intent).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)

        var row: View? = null
        assertTrue(waitFor {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            row = rv.findViewHolderForAdapterPosition(0)?.itemView
            row?.findViewById<TextView>(R.id.tv_temperature)?.text?.startsWith("0.4 KW") == true
        })
        assertEquals("照明", row!!.findViewById<TextView>(R.id.tv_title).text.toString())

        row!!.findViewById<View>(R.id.iv_rename).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_password).setText("厨房")
        dialog.findViewById<View>(R.id.tvOkButton).performClick()

        assertTrue(waitFor { circuit["nickName"] == "厨房" })
        assertTrue(waitFor { row!!.findViewById<TextView>(R.id.tv_title).text.toString() == "厨房" })
    }

    @Test
    fun anOnlineCircuitCanBeSwitchedWhileTheMainSwitchIsOn() {
        val store = StubServer.store
        val sub = store.addDevice("home-energy", fields = mapOf("productKey" to "pkSubU4", "deviceName" to "subu4-1", "nickName" to "二楼电箱"))
        val id = sub["id"] as String
        store.setAttrs(id, mapOf("switchVal" to "1"))
        val circuit = store.addDevice("home-energy", fields = mapOf("parentId" to id, "circuitId" to "3", "nickName" to "插座",
            "productKey" to "pkSubU4", "deviceName" to "subu4-1"))
        store.setAttrs(circuit["id"] as String, mapOf("power" to "0.2", "temprature" to "30", "switchVal" to "1", "remoteModeSta" to "1"))
        val device = VirtualDevice(id, "二楼电箱", id, "subu4-1", "pkSubU4", "", "home-energy", "", true)
        val intent = Intent(RuntimeEnvironment.getApplication(), SubBoxActivity::class.java).putExtra("virtualDevice", device)
        val act = Robolectric.buildActivity(SubBoxActivity::class.java, intent).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)

        var row: View? = null
        assertTrue(waitFor {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            row = rv.findViewHolderForAdapterPosition(0)?.itemView
            row?.findViewById<TextView>(R.id.tv_temperature)?.text?.startsWith("0.2 KW") == true
        })
        // the main-switch-off cover stays away from the circuit's switch
        assertEquals(View.GONE, row!!.findViewById<View>(R.id.view_top).visibility)
    }
}
