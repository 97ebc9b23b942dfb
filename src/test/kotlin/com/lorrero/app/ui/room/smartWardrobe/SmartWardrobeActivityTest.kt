/*
 * Robolectric tests of SmartWardrobeActivity. The wardrobe helper signs in the demo user, seeds a
 * device with attributes in the demo home, and returns the device id together with the intent that
 * opens it; launch then opens the screen. Each test checks what the seeded attributes draw, then
 * acts through taps or server pushes. It polls either store.attrItems for the written attribute or
 * the views and dialogs for the redraw. Dialogs are reached by fragment tag, or through
 * ShadowDialog for those that are not fragments.
 */
package com.lorrero.app.ui.room.smartWardrobe

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.room.airConditioningWindow.ListSelectorDialog
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.row
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import stubs.server.routes.DeviceRoutes
import java.util.concurrent.TimeUnit

/** Smart wardrobe: the reported switch state is shown, and the switch turns a standing-by wardrobe on. */
@RunWith(RobolectricTestRunner::class)
class SmartWardrobeActivityTest {

    /** Signs in and seeds a wardrobe of [productName] with [attrs] in the demo home: its id and the intent that opens its screen. */
    private fun wardrobe(deviceName: String, productName: String, attrs: Map<String, String>): Pair<String, Intent> {
        // Sign-in comes first; the demo family's id then becomes the home of both the stored
        // device and the intent's device.
        loginDemo()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "sw-pk", "deviceName" to deviceName,
            "productName" to productName, "name" to "智能衣柜"))["id"] as String
        // Attributes are set only after addDevice, because they are keyed by its id.
        store.setAttrs(id, attrs)
        // These fields mirror the stored device, so the screen and the store refer to the same
        // wardrobe.
        val device = CommonlyUsedDevice(id = id, productKey = "sw-pk", deviceName = deviceName,
            productName = productName, name = "智能衣柜", homeId = home)
        return id to Intent(RuntimeEnvironment.getApplication(), SmartWardrobeActivity::class.java).putExtra("keyDevice", device)
    }

    @Test
    fun theSwitchTurnsTheWardrobeOn() {
        // Switch "2" with mode "2" is expected to read "待机中". A tap should then store YgRunModeSw
        // = "1".
        val (id, intent) = wardrobe("sw-1", "EYLB-0150", mapOf("YgRunModeSw" to "2", "YgRunMode" to "2"))
        val act = launch(SmartWardrobeActivity::class.java, intent)

        assertTrue("standby shown", waitFor { act.findViewById<TextView>(R.id.tvSwitch).text.toString() == "待机中" })
        tap(act.findViewById<ImageView>(R.id.ivSwitch))

        assertTrue("switched on", waitFor {
            // Attributes are checked as deviceAttrKey/deviceAttrValue pairs, and any matching
            // entry passes.
            store.attrItems(id).any { it["deviceAttrKey"] == "YgRunModeSw" && it["deviceAttrValue"] == "1" }
        })
    }

    @Test
    fun aWarmAirModeShowsItsTilesAndThePickerChangesTheMode() {
        // Switch on with YgRunMode "7" is expected to put the "柜外循环" tile first in the grid.
        val (_, intent) = wardrobe("sw-2", "EYLB-0150", mapOf("YgRunModeSw" to "1", "YgRunMode" to "7"))
        val act = launch(SmartWardrobeActivity::class.java, intent)

        val grid = act.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue("warm-air tiles", waitFor { row(grid, 0)?.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "柜外循环" })

        // The clock is advanced a second before the mode tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(act.findViewById(R.id.itemMode))
        // Returns null until the ListSelectorDialog fragment exists and has a view, so it can be
        // polled safely.
        fun options(): RecyclerView? = (act.supportFragmentManager.findFragmentByTag("ListSelectorDialog") as? ListSelectorDialog)
            ?.view?.findViewById(R.id.recyclerView)
        // Waits until the picker's first row reads "自动".
        assertTrue("picker rows", waitFor { options()?.let { row(it, 0) }?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "自动" })
        // The !! operators cannot fail here, because the wait above already found row 0.
        tap(row(options()!!, 0)!!)
        // The picked mode is drawn back into tvMode.
        assertTrue("mode picked", waitFor { act.findViewById<TextView>(R.id.tvMode).text.toString() == "自动" })

        // a warm-clothes booking made on the screen is switched off by a tap on it
        tap(act.findViewById(R.id.ivSubscribeMore))
        // findFragmentByTag is forced with !!, and requireView throws if the booking dialog has no
        // view yet.
        val booking = act.supportFragmentManager.findFragmentByTag("WarmSubscribeDialog")!!.requireView()
        // The booking is made by choosing tv1 and then confirming.
        tap(booking.findViewById(R.id.tv1)); tap(booking.findViewById(R.id.tvConfirm))
        assertTrue("booked", waitFor { act.findViewById<View>(R.id.tvSubscribe).visibility == View.VISIBLE })
        // While a booking is shown, tapping itemSubscribe turns it off; tvSubscribe is then
        // hidden.
        tap(act.findViewById(R.id.itemSubscribe))
        assertTrue("booking off", waitFor { act.findViewById<View>(R.id.tvSubscribe).visibility == View.GONE })
    }

    @Test
    fun cabinetsPickedForCirculationArePreselectedOnReopening() {
        // YgCabinetOption is an eight-slot array. Here slots 1 and 2 are set, which should select
        // only "左侧挂衣区".
        val (id, intent) = wardrobe("sw-3", "ESNQ-24B1", mapOf("YgRunModeSw" to "1", "YgRunMode" to "1", "YgCycleSta" to "1",
            "YgCabinetOption" to "[1,1,0,0,0,0,0,0]", "WindSpeed" to "0", "YgAromaConc" to "20", "YgSterilizeSw" to "0", "YgAnionSw" to "0"))
        // Each option's key lists the 1-based slots it covers: "[1,2]", "[3,4]" and "[5]". The
        // "array" argument gives the spec type.
        store.setSpecs(id, "YgCabinetOption", mapOf("[1,2]" to "左侧挂衣区", "[3,4]" to "右侧挂衣区", "[5]" to "裤架"), "array")
        // Names of the options currently marked selected in the activity's list.
        fun picked(act: SmartWardrobeActivity) = act.cabinetOptionConfigSelectorList.filter { it.isSelected }.map { it.attrName }
        val act = launch(SmartWardrobeActivity::class.java, intent)
        assertTrue("old cabinets", waitFor { picked(act) == listOf("左侧挂衣区") })

        // the cabinet picker of the inner circulation tile: 左侧 off, 右侧挂衣区 and 裤架 on
        tap(row(act.findViewById(R.id.recyclerView), 0)!!.findViewById(R.id.ivShowMore))
        val picker = act.supportFragmentManager.findFragmentByTag("MutilListSelectorDialog")!!.requireView()
        // Tapping rows 0 to 2 toggles each one: the first turns off and the other two turn on.
        for (i in 0..2) tap(row(picker.findViewById(R.id.recyclerView), i)!!)
        tap(picker.findViewById(R.id.tvConfirm))
        assertTrue("circulation started", waitFor {
            // The expected value combines the slots of "[3,4]" and "[5]": positions 3, 4 and 5 set
            // gives [0,0,1,1,1,0,0,0].
            store.attrItems(id).any { it["deviceAttrKey"] == "YgCabinetOption" && it["deviceAttrValue"] == "[0,0,1,1,1,0,0,0]" }
        })

        act.finish()
        // The same intent is reused, so the preselection on reopening can only come from the value
        // stored on the server.
        val again = launch(SmartWardrobeActivity::class.java, intent)
        assertTrue("new cabinets", waitFor { picked(again) == listOf("右侧挂衣区", "裤架") })
    }

    @Test
    fun anEmptiedFaultCodeListClosesTheFaultDialog() {
        // The fault list is a JSON object of code to flag.
        val (id, intent) = wardrobe("sw-4", "ESNQ-24B1", mapOf("ModeSw" to "2", "YgRunMode" to "2", "FaultCodeList" to "{\"E501\":1}"))
        // With "struct" as the spec type, E501 maps to its text. The dialog is expected to show
        // the two joined as "【E501】水箱传感器故障".
        store.setSpecs(id, "FaultCodeList", mapOf("E501" to "水箱传感器故障"), "struct")
        launch(SmartWardrobeActivity::class.java, intent)
        // Only dialogs that are still showing count, so a dismissed fault dialog makes this return
        // false.
        fun faultShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvContent)?.text?.contains("【E501】水箱传感器故障") == true }
        assertTrue("fault shown", waitFor { faultShown() })

        // the wardrobe reports its fault list cleared, as an empty value
        assertTrue("push socket", waitFor { StubServer.sockets.isNotEmpty() })
        // An empty string is the cleared fault list; the dialog should close on it.
        DeviceRoutes.setProperties(id, mapOf("FaultCodeList" to ""))
        assertTrue("fault closed", waitFor { !faultShown() })
    }

    @Test
    fun theFaultListOfTheWardrobeIsShown() {
        // Same fault setup, here on the "EYLB-0150" product with YgErrorIcon also set.
        val (id, intent) = wardrobe("sw-2", "EYLB-0150", mapOf("YgRunModeSw" to "2", "YgRunMode" to "2",
            "YgErrorIcon" to "[0,1]", "FaultCodeList" to "{\"E501\":1}"))
        store.setSpecs(id, "FaultCodeList", mapOf("E501" to "水箱传感器故障"), "struct")
        launch(SmartWardrobeActivity::class.java, intent)

        // Passes once any showing dialog's tvContent contains the joined code and text.
        assertTrue("fault shown", waitFor {
            ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvContent)?.text?.contains("【E501】水箱传感器故障") == true }
        })
    }
}
