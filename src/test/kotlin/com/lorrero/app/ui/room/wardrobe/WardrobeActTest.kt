/*
 * Tests WardrobeAct through the shared AppShellTestSupport helpers. loginDemo signs in, demoFamily
 * supplies the home, store.addDevice adds a wardrobe device there, and launch starts the activity
 * with the device under "keyDevice". The tests tap a mode's switch or settings icon in the
 * RecyclerView grid, or the timing text, and open the "WcFg" and "DryFg" fragments by tag. Each
 * test then checks a recorded invocation or the text the screen shows. Every test uses its own
 * device name, so invocations and attributes are matched to that test's device.
 */
package com.lorrero.app.ui.room.wardrobe

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.zyyoona7.picker.DatePickerView
import com.lorrero.app.ui.AppShellTestSupport.demoFamily
import com.lorrero.app.ui.AppShellTestSupport.launch
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.store
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/** Wardrobe: the switch of a mode in the grid starts that mode on the device. */
@RunWith(RobolectricTestRunner::class)
class WardrobeActTest {

    @Test
    fun theSwitchOfAModeStartsIt() {
        // Repeats open()'s setup inline, with no attributes seeded.
        loginDemo()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "ward-pk", "deviceName" to "ward-1",
            "productName" to "EYLB-0150", "name" to "衣柜"))["id"] as String
        val device = CommonlyUsedDevice(id = id, productKey = "ward-pk", deviceName = "ward-1",
            productName = "EYLB-0150", name = "衣柜", homeId = home)
        // An explicit intent naming WardrobeAct, carrying the device in "keyDevice" as the other
        // device screens read it.
        val intent = Intent(RuntimeEnvironment.getApplication(), WardrobeAct::class.java).putExtra("keyDevice", device)
        val act = launch(WardrobeAct::class.java, intent)

        val rv = act.findViewById<RecyclerView>(R.id.rv)
        // Without a measure and layout pass, the RecyclerView has bound no view holders, and
        // findViewHolderForAdapterPosition would return null; an exact 1080×1920 pass binds the
        // positions used below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // position 1 is 净化 (purify)
        tap(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.ivSwitcher))

        // The invocation is matched by device name rather than id.
        assertTrue("purify started", waitFor {
            store.invocations.any { it["deviceName"] == "ward-1" && it["identifier"] == "StartCleanMode" }
        })
    }

    /**
     * Signs in, adds a wardrobe device called name to the demo home, seeds attrs (none by default)
     * and launches WardrobeAct with it; callers pass distinct names so their devices stay apart.
     */
    private fun open(name: String, attrs: Map<String, Any?> = emptyMap()): WardrobeAct {
        loginDemo()
        val home = demoFamily()["id"] as String
        val id = store.addDevice(home, fields = mapOf("productKey" to "ward-pk", "deviceName" to name,
            "productName" to "EYLB-0150", "name" to "衣柜"))["id"] as String
        store.setAttrs(id, attrs)
        val device = CommonlyUsedDevice(id = id, productKey = "ward-pk", deviceName = name,
            productName = "EYLB-0150", name = "衣柜", homeId = home)
        return launch(WardrobeAct::class.java, Intent(RuntimeEnvironment.getApplication(), WardrobeAct::class.java).putExtra("keyDevice", device))
    }

    @Test
    fun theTimingPageSavesATimingTheScreenShows() {
        val act = open("ward-2")
        tap(act.findViewById<TextView>(R.id.tvWcSetTime))
        // isResumed == true waits until the fragment is on screen, so requireView below has a view
        // to return instead of throwing.
        assertTrue("timing page", waitFor { act.supportFragmentManager.findFragmentByTag("WcFg")?.isResumed == true })
        val page = act.supportFragmentManager.findFragmentByTag("WcFg")!!.requireView()
        // yearWv is the year wheel of the picker on the timing page.
        val year = page.findViewById<DatePickerView>(R.id.dpv).yearWv
        // Selects the next entry of the year wheel, so the date differs from the picker's initial
        // one before saving.
        year.setSelectedItemPosition(year.selectedItemPosition + 1)
        tap(page.findViewById(R.id.tvSave))

        assertTrue("saved timing shown", waitFor {
            // Only the prefix is checked, because the rest of the label depends on the chosen
            // date.
            act.findViewById<TextView>(R.id.tvWcSetTime).text.toString().startsWith("已设定暖衣预约")
        })
    }

    @Test
    fun aStartedDryingShowsTheTimeLeft() {
        // YgRunModeSw and YgRunMode "0" start the device idle, before drying is started from the
        // grid.
        val act = open("ward-3", mapOf("YgRunModeSw" to "0", "YgRunMode" to "0"))
        // Waits until the app has opened a push socket to the stub server before anything is
        // tapped.
        assertTrue("push socket", waitFor { StubServer.sockets.isNotEmpty() })
        val rv = act.findViewById<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // The same manual layout pass as above, needed before a view holder can be fetched.
        rv.layout(0, 0, 1080, 1920)
        // position 6 is 烘干 (drying)
        tap(rv.findViewHolderForAdapterPosition(6)!!.itemView.findViewById(R.id.ivSwitcher))

        assertTrue("time left shown", waitFor {
            // Compared in full, including the double space, for drying started from its switch.
            act.findViewById<TextView>(R.id.tvLeftTime).text.toString() == "离完成剩余  2 小时 0 分钟"
        })
    }

    @Test
    fun dryingStartedFromItsSettingsShowsTheTimeLeft() {
        val act = open("ward-4", mapOf("YgRunModeSw" to "0", "YgRunMode" to "0"))
        // Waits for the current-mode label to show that the device state has loaded before the
        // grid is touched.
        assertTrue("loaded", waitFor { act.findViewById<TextView>(R.id.tvCurrentMode).text.startsWith("当前运行状态") })
        val rv = act.findViewById<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // position 6 is 烘干 (drying); its settings dialog starts it
        tap(rv.findViewHolderForAdapterPosition(6)!!.itemView.findViewById(R.id.ivSet))
        // The drying settings page is found by its tag "DryFg" once it is resumed.
        assertTrue("settings dialog", waitFor { act.supportFragmentManager.findFragmentByTag("DryFg")?.isResumed == true })
        tap(act.supportFragmentManager.findFragmentByTag("DryFg")!!.requireView().findViewById(R.id.ivBtnExec))

        assertTrue("time left shown", waitFor {
            // Only the prefix is checked here, unlike the exact text in the switch-started case.
            act.findViewById<TextView>(R.id.tvLeftTime).text.toString().startsWith("离完成剩余")
        })
    }

    @Test
    fun runningInTheReservedModeShowsTheStandbyPanel() {
        // YgRunModeSw "1" with YgRunMode "3" must be named 保留 (reserved) and must leave the run
        // info hidden.
        val act = open("ward-5", mapOf("YgRunModeSw" to "1", "YgRunMode" to "3"))

        assertTrue("mode shown", waitFor {
            act.findViewById<TextView>(R.id.tvCurrentMode).text.toString() == "当前运行状态 ：保留"
        })
        // Checked straight after the mode label appears, with no wait of its own.
        assertTrue(act.findViewById<TextView>(R.id.tvRunInfo).visibility == View.GONE)
    }
}
