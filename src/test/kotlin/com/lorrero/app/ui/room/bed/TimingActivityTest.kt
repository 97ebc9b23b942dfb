/*
 * Tests bed timings in TimingActivity, whose pages sit in a navigation host. The test stores a
 * pkBedV3 bed and opens the activity with it as a VirtualDevice extra. It taps the add button,
 * sets the two wheels and an option on AddTimingFragment, confirms, and waits until
 * ListTimingFragment's adapter has data. It then checks the scene stored under
 * RoomRoutes.bedScenes for the bed and the single listed item.
 */
package com.lorrero.app.ui.room.bed

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import cn.calterix.base.data.model.VirtualDevice
import com.lorrero.app.R
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.routes.RoomRoutes
import com.calterix.library.ui.SceneTestSupport.waitFor
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class TimingActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** Bed timing: a timing added on the add page is stored on the server and listed when the list comes back. */
    @Test
    fun addsATimingAndListsIt() {
        val bed = StubServer.store.addDevice("home-u2", "room-u2", mapOf(
            "productKey" to "pkBedV3", "deviceName" to "bedv3-u2-timing", "productName" to "QXTY-0204A"))
        val id = bed["id"] as String
        val virtual = VirtualDevice(id, "Bed", id, "bedv3-u2-timing", "pkBedV3", "QXTY-0204A", "home-u2", "room-u2", true)
        val act = Robolectric.buildActivity(TimingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TimingActivity::class.java).putExtra("virtual", virtual)).setup().get()
        val host = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // A function rather than a value, because each navigation step replaces the primary
        // fragment.
        val page = { host.childFragmentManager.primaryNavigationFragment }
        // Idling lets the navigation host show its first page before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        tap(page()!!.requireView().findViewById<View>(R.id.fl_add_timing))
        waitFor("the add page") { page() is AddTimingFragment }
        val add = page()!!.requireView()
        // Positions 7 and 30 give the trigger time "07:30" checked below, so wheel1 supplies the
        // hour and wheel2 the minute, each counted from zero.
        add.findViewById<WheelView<String>>(R.id.wheel1).setSelectedItemPosition(7)
        add.findViewById<WheelView<String>>(R.id.wheel2).setSelectedItemPosition(30)
        tap(add.findViewById<View>(R.id.tv_4))
        tap(add.findViewById<View>(R.id.btn_enter))

        waitFor("the list with the new timing") { (page() as? ListTimingFragment)?.itemAdapter?.data?.isNotEmpty() == true }
        // The bed must hold exactly one stored scene with exactly one rule; single() fails the
        // test on zero or several.
        val rule = (RoomRoutes.bedScenes[id]!!.single()["sceneSetRuleVoList"] as List<*>).single() as Map<*, *>
        assertEquals("07:30", rule["triggerTime"])
        // The adapter must also hold exactly one item, whose title repeats the trigger time and
        // whose subtitle names the action and the repeat.
        val item = (page() as ListTimingFragment).itemAdapter.data.single()
        assertEquals("07:30", item.title)
        assertEquals("关闭床垫加热: 每天", item.subtitle)
    }
}
