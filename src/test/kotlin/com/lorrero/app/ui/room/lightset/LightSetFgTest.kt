/*
 * Covers two kinds of LightSetAct tab: a group-0 "All" tab, expected to host LightSetFg listing
 * the device's light modes, and a single-light group tab hosting LightSetFgII. The first test
 * stores mode 1 as two attributes: its info with a hex-coded name, and its content built by
 * ModeActionUtil. It then taps the mode's row and checks the oneKeyModeSw arguments. The second
 * test switches a light on and then off, then opens a new activity to check that it starts as off
 * even though a brightness of 60 was saved for it.
 */
package com.lorrero.app.ui.room.lightset

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.udp.saveInt
import cn.calterix.base.global.Const
import cn.calterix.base.utils.EnCoderUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.room.tree.ModeActionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.routes.J7Routes
import com.lorrero.app.ui.AppShellTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

/** The light set's "all lights" tab lists the device's light modes; picking one runs it on the device. */
@RunWith(RobolectricTestRunner::class)
class LightSetFgTest {

    @Test
    fun pickingAModeRunsItWithItsRunCount() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkSet", "deviceName" to "setv6-1"))["id"] as String
        // Mode 1 runs three times with one default Action; GetCmdByBean turns this bean into the
        // value stored under BasicLtModeContent1.
        val steps = ModeActionUtil.ModeActionBean().apply {
            modeId = 1; runTimes = 3; actionList = arrayListOf(ModeActionUtil.ModeActionBean.Action())
        }
        // Both attribute names end in the mode id 1; the name is stored as EnCoderUtils.str2hex
        // output, and the row must show it decoded.
        s.setAttrs(id, mapOf("BasicLtModeBsInfor1" to """{"modeId":1,"modeName":"${EnCoderUtils.str2hex("阅读")}"}""",
            "BasicLtModeContent1" to ModeActionUtil.ModeActionBean.GetCmdByBean(steps)))
        // With group 0, the test expects a LightSetFg page rather than the LightSetFgII of the
        // other tests.
        J7Routes.addLightGroup(id, 0, "All")
        val act = Robolectric.buildActivity(LightSetAct::class.java, Intent().putExtra("keyDevice",
            CommonlyUsedDevice(id = id, productKey = "pkSet", deviceName = "setv6-1"))).setup().get()
        assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is LightSetFg && it.view != null } })
        val rv = act.supportFragmentManager.fragments.first { it is LightSetFg }.requireView().findViewById<RecyclerView>(R.id.rv)
        // mode 1 is the second mode row (rows: sliders, mode 0, mode 1, ...), laid out on a tall page
        fun row(): View? {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
            // A shorter height might leave position 2 unlaid, hence the 4000 px; this returns null
            // until the rows exist.
            return rv.findViewHolderForAdapterPosition(2)?.itemView
        }
        assertTrue(waitFor { row()?.findViewById<TextView>(R.id.tvModeName)?.text?.toString() == "阅读" })

        // The tap goes to flHead inside the row, not to the row itself.
        tap(row()!!.findViewById<View>(R.id.flHead))
        assertTrue(waitFor { s.invocations.any { it["deviceId"] == id } })
        val call = s.invocations.last { it["deviceId"] == id }
        assertEquals("oneKeyModeSw", call["identifier"])
        val args = call["args"].toString()
        assertTrue(args, args.contains("\"modeId\":1") && args.contains("\"runTimes\":3") && args.contains("\"action\":1"))
    }

    /** A single light's tab: switched on and then off, it opens as off the next time, whatever brightness it had. */
    @Test
    fun switchedOffOpensAsOffNextTime() {
        UserManager.userInfo
        StubServer.start()
        assertTrue(waitFor { Const.Token.accessToken.isNotEmpty() })
        val s = StubServer.store
        val id = s.addDevice("h1", fields = mapOf("productKey" to "pkSet", "deviceName" to "setv6-2"))["id"] as String
        J7Routes.addLightGroup(id, 3, "Desk")
        // The saved brightness is the case the doc comment names: the light must still open as off
        // with a non-zero brightness stored for it.
        saveInt("3keyB", 60) // the brightness this light was last set to
        val intent = Intent().putExtra("keyDevice", CommonlyUsedDevice(id = id, productKey = "pkSet", deviceName = "setv6-2"))
        // Each call builds a new activity from the same intent and returns its LightSetFgII view
        // once attached.
        fun open(): View {
            val act = Robolectric.buildActivity(LightSetAct::class.java, intent).setup().get()
            assertTrue(waitFor { act.supportFragmentManager.fragments.any { it is LightSetFgII && it.view != null } })
            return act.supportFragmentManager.fragments.first { it is LightSetFgII }.requireView()
        }
        val page = open()
        // The first open shows the on-state text before any tap.
        assertEquals("已开启", page.findViewById<TextView>(R.id.tvState).text.toString())

        tap(page.findViewById<View>(R.id.ivDeviceSwitcher))
        // Counting this device's invocations tells the taps' commands apart: one after the first
        // tap, two after the second.
        assertTrue(waitFor { s.invocations.count { it["deviceId"] == id } == 1 })
        tap(page.findViewById<View>(R.id.ivDeviceSwitcher))
        assertTrue(waitFor { s.invocations.count { it["deviceId"] == id } == 2 })
        // The second command must switch the light off.
        assertTrue(s.invocations.last { it["deviceId"] == id }["args"].toString().contains("\"Switch\":0"))

        // The new activity must show the off-state text rather than one taken from the saved
        // brightness of 60.
        assertEquals("已关闭", open().findViewById<TextView>(R.id.tvState).text.toString())
    }
}
