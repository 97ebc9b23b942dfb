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

/** The energy box's battery panel opens the distribution box detail, which shows the battery unit's stored and pushed readings. */
@RunWith(RobolectricTestRunner::class)
class BoxActivityTest {

    @Before
    fun server() {
        UserManager.userInfo
        StubServer.start()
        AppStartTest.tokenSettled()
    }

    @Test
    fun batteryPanelOpensTheBoxWithStoredReadings() {
        val store = StubServer.store
        val box = store.addDevice("home-energy", fields = mapOf(
            "productKey" to "pkKmkcU8", "deviceName" to "kmkcu8-1", "productName" to "KMKC"))
        val id = box["id"] as String
        val battery = store.addDevice("home-energy", fields = mapOf("parentId" to id, "name" to "储能",
            "productKey" to "pkEcndU8", "deviceName" to "ecndu8-1", "productName" to "ECND-68CM"))
        store.setAttrs(battery["id"] as String, mapOf("BatteryPercent" to "86", "InverterOutputPower" to "1.5"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkKmkcU8", deviceName = "kmkcu8-1", productName = "KMKC")
        val intent = Intent(RuntimeEnvironment.getApplication(), EnergyBoxActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(EnergyBoxActivity::class.java, intent).setup().get()
        assertTrue(waitFor { act.tempList.isNotEmpty() })

        act.findViewById<View>(R.id.cl_content2).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(BoxActivity::class.java.name, next.component!!.className)
        val box2 = Robolectric.buildActivity(BoxActivity::class.java, next).setup().get()
        val rv = box2.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val tile = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_text)
        assertEquals("86%\n电量", tile.text.toString())

        // a reading the battery reports reaches the tile through the convert push
        assertTrue(waitFor { StubServer.sockets.isNotEmpty() })
        DeviceRoutes.setProperties(battery["id"] as String, mapOf("BatteryPercent" to "90"))
        assertTrue("pushed reading", waitFor {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_text)?.text.toString() == "90%\n电量"
        })
    }

    @Test
    fun decimalPvInputsAreSummedOnTheBox() {
        val store = StubServer.store
        val box = store.addDevice("home-energy", fields = mapOf(
            "productKey" to "pkKmkcU9", "deviceName" to "kmkcu9-1", "productName" to "KMKC"))
        val id = box["id"] as String
        val battery = store.addDevice("home-energy", fields = mapOf("parentId" to id, "name" to "储能",
            "productKey" to "pkEcndU9", "deviceName" to "ecndu9-1", "productName" to "ECND-68CM"))
        store.setAttrs(battery["id"] as String, mapOf("PV1InputPower" to "1.5", "PV2InputPower" to "2.25"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkKmkcU9", deviceName = "kmkcu9-1", productName = "KMKC")
        val intent = Intent(RuntimeEnvironment.getApplication(), EnergyBoxActivity::class.java).putExtra("keyDevice", device)
        val act = Robolectric.buildActivity(EnergyBoxActivity::class.java, intent).setup().get()
        assertTrue(waitFor { act.tempList.isNotEmpty() })

        act.findViewById<View>(R.id.cl_content2).performClick()
        val next = shadowOf(act).nextStartedActivity
        val box2 = Robolectric.buildActivity(BoxActivity::class.java, next).setup().get()
        val rv = box2.findViewById<RecyclerView>(R.id.recyclerView)
        rv.scrollToPosition(3)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val tile = rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.tv_text)
        assertEquals("3.75KW\n发电功率", tile.text.toString())
    }
}
