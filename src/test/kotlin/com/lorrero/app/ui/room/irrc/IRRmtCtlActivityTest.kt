/*
 * Opens a remote's keypad the way a user would. openTvPad seeds DeviceScreenRoutes with a model's
 * learned keys and one remote on blaster ir7, opens the blaster list, taps its first row and
 * builds IRRmtCtlActivity from the intent that tap started. The tests then tap or hold keys and
 * read the recorded presses, and open the extra-keys and rename sheets. For an air conditioner,
 * they check that the power state shown after a key press is still shown when the pad is opened
 * again.
 */
package com.lorrero.app.ui.room.irrc

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.fragment.EditRmtCtlFg
import com.lorrero.app.ui.room.irrc.fragment.IRRmtCtlMoreKeyFg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.routes.DeviceScreenRoutes
import java.util.concurrent.TimeUnit
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.loginDemo
import com.lorrero.app.ui.AppShellTestSupport.tap

/** A TV remote of an IR blaster, opened from the blaster's list: its keypad, extra keys and rename. */
@RunWith(RobolectricTestRunner::class)
class IRRmtCtlActivityTest {

    private fun row(rv: RecyclerView, i: Int): View {
        // Waits until the adapter holds more than i rows, then lays the list out at 1080x1920 so
        // the holder at position i exists; the !! fails if that row falls outside this area.
        assertTrue(waitFor { (rv.adapter?.itemCount ?: 0) > i })
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Before
    fun server() {
        loginDemo()
        DeviceScreenRoutes.reset()
    }

    /** The server holds the model's learned keys; the remote's row in the blaster list opens its keypad. */
    private fun openTvPad(modelId: String, keys: List<String>): Pair<IRRmtCtlActivity, String> {
        DeviceScreenRoutes.keys[modelId] = keys
        // The record's "id" is the remote id that the press's "id" is compared with below.
        val rc = DeviceScreenRoutes.addRemote("ir7", "电视", modelId, 2)["id"] as String
        val list = Robolectric.buildActivity(IRRmtCtlDevListActivity::class.java,
            Intent().putExtra("keyDevice", CommonlyUsedDevice(id = "ir7", nickName = "IR7"))).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        tap(row(list.findViewById(R.id.rv_rmt_ctl), 0))
        val pad = Robolectric.buildActivity(IRRmtCtlActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The tag on aiv_power is awaited as the sign that the keypad is bound to the loaded keys.
        assertTrue(waitFor { pad.findViewById<View>(R.id.aiv_power)?.tag != null })
        return pad to rc
    }

    @Test
    fun keypadSendsTheLearnedKey() {
        val (pad, rc) = openTvPad("mTv7a", listOf("频道+", "电源", "菜单"))
        tap(pad.findViewById<View>(R.id.aiv_power))
        assertTrue(waitFor { DeviceScreenRoutes.presses.isNotEmpty() })
        val p = DeviceScreenRoutes.presses.single()
        // The learned keys are "频道+", "电源", "菜单", so the power key "电源" sits at index 1; keyIndex
        // 1 shows the key's position in the learned list is what gets sent.
        assertEquals(listOf("ir7", "mTv7a", 1, rc), listOf(p["deviceId"], p["modelId"], p["keyIndex"], p["id"]))
    }

    @Test
    fun aHeldKeyWhoseTouchIsCancelledStopsRepeating() {
        val (pad, _) = openTvPad("mTv7d", listOf("电源", "音量+"))
        val volumeUp = pad.findViewById<View>(R.id.ll_volume_up)
        // ACTION_DOWN starts the held key, and its first press must arrive before the cancel is
        // sent.
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertTrue(waitFor { DeviceScreenRoutes.presses.isNotEmpty() })
        volumeUp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        // Three seconds of fake time would fire any repeat still scheduled; the assertFalse then
        // requires that a second press never shows up during waitFor(2).
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(waitFor(2) { DeviceScreenRoutes.presses.size > 1 })
    }

    @Test
    fun moreKeysListsTheKeysOffThePadAndSendsOne() {
        val (pad, _) = openTvPad("mTv7b", listOf("电源", "静音", "信号源"))
        tap(pad.findViewById<View>(R.id.iv_more_key))
        ShadowLooper.idleMainLooper()
        val fg = pad.supportFragmentManager.fragments.first { it is IRRmtCtlMoreKeyFg }
        val rv = fg.requireView().findViewById<RecyclerView>(R.id.rv_more_key)
        // Of the three keys only "电源" is on the pad, so the sheet lists the other two; row 1 is
        // "信号源", learned at index 2, and its tap must send keyIndex 2, not its row number 1.
        assertEquals(2, rv.adapter!!.itemCount)
        val item = row(rv, 1)
        assertEquals("信号源", item.findViewById<TextView>(R.id.tv_key_title).text.toString())
        tap(item)
        assertTrue(waitFor { DeviceScreenRoutes.presses.isNotEmpty() })
        assertEquals(2, DeviceScreenRoutes.presses.single()["keyIndex"])
    }

    @Test
    fun renameIsStoredAndShownAsTitle() {
        val (pad, rc) = openTvPad("mTv7c", listOf("电源"))
        tap(pad.ivMore!!)
        ShadowLooper.idleMainLooper()
        val fg = pad.supportFragmentManager.fragments.first { it is EditRmtCtlFg }
        // The name is typed with spaces around it; both the stored name and the title must come
        // out trimmed.
        fg.requireView().findViewById<EditText>(R.id.et_dve_name).setText(" 卧室电视 ")
        tap(fg.requireView().findViewById<View>(R.id.tv_confirm))
        assertTrue(waitFor { DeviceScreenRoutes.remotes[rc]?.get("name") == "卧室电视" })
        // The title changes on the open pad, without reopening it.
        assertTrue(waitFor { pad.tvCenter!!.text.toString() == "卧室电视" })
    }

    @Test
    fun theTvModelsPowerKeySends() {
        // Uses the stub's own key list for model m2, whose power key must send keyIndex 0;
        // getValue throws if reset left no m2 entry.
        val (pad, _) = openTvPad("m2", DeviceScreenRoutes.keys.getValue("m2"))
        tap(pad.findViewById<View>(R.id.aiv_power))
        assertTrue(waitFor { DeviceScreenRoutes.presses.isNotEmpty() })
        assertEquals(0, DeviceScreenRoutes.presses.single()["keyIndex"])
    }

    @Test
    fun anAirConditionerShowsTheStateItsKeysLeft() {
        // Model m1 is added with 1 where the TV remotes pass 2, and no keys are seeded for it
        // here.
        DeviceScreenRoutes.addRemote("ir8", "空调", "m1", 1)
        val list = Robolectric.buildActivity(IRRmtCtlDevListActivity::class.java,
            Intent().putExtra("keyDevice", CommonlyUsedDevice(id = "ir8", nickName = "IR8"))).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Each call taps the list's first row again and builds a new pad from the newest started
        // intent, returning its power text.
        fun openPad(): TextView {
            tap(row(list.findViewById(R.id.rv_rmt_ctl), 0))
            val pad = Robolectric.buildActivity(IRRmtCtlActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
            return pad.findViewById(R.id.tv_power_onoff)
        }
        val power = openPad()
        // The pad must show OFF once the tag is set, before any press.
        assertTrue(waitFor { power.tag != null && power.text.toString() == "OFF" })
        tap(power)
        assertTrue(waitFor { DeviceScreenRoutes.presses.isNotEmpty() })
        assertTrue("pushed state", waitFor { power.text.toString() == "ON" })
        // The extra second lets the press's state change finish before the pad is rebuilt; the new
        // pad must read ON, so the state outlives the first pad.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val again = openPad()
        assertTrue(waitFor { again.text.toString() == "ON" })
    }
}
