/*
 * Tests of BoxActivity as reached from the energy box's battery panel. Before each test, the stub
 * server is started and the token is awaited. The helper stores a box with a child battery holding
 * the given attributes, then opens EnergyBoxActivity. It taps the battery panel and builds
 * BoxActivity from the captured intent. The tests lay the tile list out at a fixed 1080×1920 and
 * read one tile. The first reads a stored percentage and then a pushed one. The second reads the
 * sum of two decimal PV inputs.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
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
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.routes.DeviceRoutes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The energy box's battery panel opens the distribution box detail, which shows the battery unit's stored and pushed readings. */
@RunWith(RobolectricTestRunner::class)
class BoxActivityTest {

    @Before
    fun server() {
        // Reading the property initialises the UserManager object before the server starts.
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    /**
     * An energy box ("pkKmkcU[n]") whose battery ("pkEcndU[n]") reported [batteryAttrs], opened from the box's
     * battery panel: the battery's id and the opened BoxActivity's tile list.
     */
    private fun boxFromBatteryPanel(n: Int, batteryAttrs: Map<String, String>): Pair<String, RecyclerView> {
        val store = StubServer.store
        // The suffix n keeps product keys and device names distinct for each call, such as
        // pkKmkcU8 and pkKmkcU9.
        val box = store.addDevice("home-energy", fields = mapOf(
            "productKey" to "pkKmkcU$n", "deviceName" to "kmkcu$n-1", "productName" to "KMKC"))
        val id = box["id"] as String
        // parentId links the battery to the box as its child.
        val battery = store.addDevice("home-energy", fields = mapOf("parentId" to id, "name" to "储能",
            "productKey" to "pkEcndU$n", "deviceName" to "ecndu$n-1", "productName" to "ECND-68CM"))
        store.setAttrs(battery["id"] as String, batteryAttrs)
        val device = CommonlyUsedDevice(id = id, productKey = "pkKmkcU$n", deviceName = "kmkcu$n-1", productName = "KMKC")
        val intent = Intent(RuntimeEnvironment.getApplication(), EnergyBoxActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(EnergyBoxActivity::class.java, intent).setup().get()
        // The panel is tapped only after the box's list has loaded.
        assertTrue(waitFor { act.tempList.isNotEmpty() })

        tap(act.findViewById<View>(R.id.cl_content2))
        // Taken from this activity's shadow, so it is the intent the battery panel fired.
        val next = shadowOf(act).nextStartedActivity
        assertEquals(BoxActivity::class.java.name, next.component!!.className)
        // Built from the captured intent, so BoxActivity gets exactly the extras EnergyBoxActivity
        // set.
        val box2 = Robolectric.buildActivity(BoxActivity::class.java, next).setup().get()
        return battery["id"] as String to box2.findViewById(R.id.recyclerView)
    }

    @Test
    fun batteryPanelOpensTheBoxWithStoredReadings() {
        val (battery, rv) = boxFromBatteryPanel(8, mapOf("BatteryPercent" to "86", "InverterOutputPower" to "1.5"))
        // RecyclerView creates view holders only during layout. Measuring and laying out by hand
        // at 1080×1920 makes position 0 available.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val tile = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_text)
        // The tile shows the value with a percent sign, then its label on a new line.
        assertEquals("86%\n电量", tile.text.toString())

        // a reading the battery reports reaches the tile through the convert push
        assertTrue(waitFor { StubServer.sockets.isNotEmpty() })
        DeviceRoutes.setProperties(battery, mapOf("BatteryPercent" to "90"))
        // Layout is repeated on each poll so a rebound tile becomes visible. The safe calls allow
        // for a pass with no holder yet.
        assertTrue("pushed reading", waitFor {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_text)?.text.toString() == "90%\n电量"
        })
    }

    @Test
    fun decimalPvInputsAreSummedOnTheBox() {
        val (_, rv) = boxFromBatteryPanel(9, mapOf("PV1InputPower" to "1.5", "PV2InputPower" to "2.25"))
        // Scrolling first makes sure position 3 gets a holder in the layout that follows.
        rv.scrollToPosition(3)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val tile = rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.tv_text)
        // PV1InputPower plus PV2InputPower: 1.5 + 2.25 = 3.75, shown with "KW" and its label.
        assertEquals("3.75KW\n发电功率", tile.text.toString())
    }
}
