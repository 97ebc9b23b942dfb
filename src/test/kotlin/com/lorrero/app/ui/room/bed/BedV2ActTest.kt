/*
 * Tests the bed V2 screen, BedV2Act, opened through its generalIntent with a pkBedV2 device stored
 * on the stub server, which is started once for the class. The first test seeds LightWorkMode "0"
 * and waits for the light-off label, then taps light on. It then looks for a LightCtrl call with
 * action 1 among the store's recorded invocations. The second opens the massage-time dialog and
 * checks that it is gone after recreate(). The third links a sleep device to the bed through
 * parentId and checks that the sleep-centre entry starts an activity listing it as a Tpair.
 */
package com.lorrero.app.ui.room.bed

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.room.sleep.Tpair
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.calterix.library.ui.SceneTestSupport.waitFor

@RunWith(RobolectricTestRunner::class)
class BedV2ActTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The bed V2 (QCDZ-0201A): shows the light mode the server holds (off); "light on" sends LightCtrl action 1. */
    @Test
    fun showsLightModeAndTurnsLightOn() {
        val bed = StubServer.store.addDevice("home-bedv2", fields = mapOf(
            "productKey" to "pkBedV2", "deviceName" to "bedv2-t2-01", "productName" to "QCDZ-0201A"))
        val id = bed["id"] as String
        StubServer.store.setAttrs(id, mapOf("LightWorkMode" to "0", "WorkMode" to "0", "MassageMode" to "0"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkBedV2", deviceName = "bedv2-t2-01", productName = "QCDZ-0201A")

        val act = Robolectric.buildActivity(BedV2Act::class.java,
            BedV2Act.generalIntent(RuntimeEnvironment.getApplication(), device)).setup().get()
        val on = act.findViewById<QMUIAlphaTextView>(R.id.tvLightOn)
        // Both conditions must hold: light off is selected and light on is not, so a screen that
        // marked both would not pass.
        waitFor("the light-off mode shown") { act.findViewById<QMUIAlphaTextView>(R.id.tvLightOff).isSelected && !on.isSelected }

        tap(on)
        waitFor("LightCtrl sent") {
            StubServer.store.invocations.any {
                // args is compared with spaces removed, so an args string written with a space
                // after the colon still matches the action 1 payload.
                it["deviceName"] == "bedv2-t2-01" && it["identifier"] == "LightCtrl" &&
                    (it["args"] as String).replace(" ", "") == "{\"action\":1}"
            }
        }
    }

    /** The massage-time dialog open while the screen is recreated (rotation): the screen comes back, the dialog is gone. */
    @Test
    fun aMassageTimeDialogOpenWhenTheScreenIsRecreatedCloses() {
        val id = StubServer.store.addDevice("home-bedv2", fields = mapOf("productKey" to "pkBedV2", "deviceName" to "bedv2-t2-03",
            "productName" to "QCDZ-0201A"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "pkBedV2", deviceName = "bedv2-t2-03", productName = "QCDZ-0201A")
        val controller = Robolectric.buildActivity(BedV2Act::class.java,
            BedV2Act.generalIntent(RuntimeEnvironment.getApplication(), device)).setup()
        tap(controller.get().findViewById<android.widget.TextView>(R.id.btnEditMassageTime))
        // Executing pending transactions makes the dialog added by the tap visible to
        // findFragmentByTag; the wait below covers anything still queued.
        controller.get().supportFragmentManager.executePendingTransactions()
        waitFor("the dialog shown") { controller.get().supportFragmentManager.findFragmentByTag("setTimeDialog") != null }

        // After recreate, get() returns the new activity, whose fragment manager is polled for the
        // tag.
        controller.recreate()
        waitFor("the recreated screen without the dialog") {
            controller.get().supportFragmentManager.findFragmentByTag("setTimeDialog") == null
        }
    }

    /** A device whose parent is the bed is listed by the bed's sleep-centre entry. */
    @Test
    fun sleepCentreEntryListsTheRelatedDevice() {
        val s = StubServer.store
        val id = s.addDevice("home-bedv2", fields = mapOf("productKey" to "pkBedV2", "deviceName" to "bedv2-t2-02",
            "productName" to "QCDZ-0201A"))["id"] as String
        // The child needs only parentId and its names; its nickName and deviceName are the pair
        // the entry is expected to list.
        s.addDevice("home-bedv2", fields = mapOf("parentId" to id, "productKey" to "pkSleep", "deviceName" to "sleep-t2-02", "nickName" to "睡眠带"))
        val device = CommonlyUsedDevice(id = id, productKey = "pkBedV2", deviceName = "bedv2-t2-02", productName = "QCDZ-0201A")
        val act = Robolectric.buildActivity(BedV2Act::class.java,
            BedV2Act.generalIntent(RuntimeEnvironment.getApplication(), device)).setup().get()
        val entry = act.findViewById<QMUIFrameLayout>(R.id.toDataCenterContainer)

        waitFor("the sleep centre with the related device") {
            // The entry may stay hidden until the bed's related devices load, so each poll taps it
            // only once it is visible and then reads the next started activity.
            if (entry.visibility == android.view.View.VISIBLE) tap(entry)
            // The expected list holds exactly one Tpair of the child's nickName and deviceName;
            // the safe call makes the condition false while no activity has started.
            shadowOf(act).nextStartedActivity?.getParcelableArrayListExtra<Tpair>("DeviceList") == arrayListOf(Tpair("睡眠带", "sleep-t2-02"))
        }
    }
}
