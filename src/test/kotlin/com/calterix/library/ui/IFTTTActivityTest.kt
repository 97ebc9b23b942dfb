/*
 * Exercises IFTTTActivity's pages against StubServer and SceneLibRoutes. The first test seeds a
 * manual and an automatic scene. It runs and stops the manual one, enables the automatic one and
 * marks the manual one as commonly used, checking each change in the route state. The second test
 * puts a failing route ahead of the rest and waits for the error tip. The third runs, stops and
 * opens a scene on the exclusive page.
 */
package com.calterix.library.ui

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calterix.library.R
import com.calterix.library.ui.SceneTestSupport.HOME
import com.calterix.library.ui.SceneTestSupport.find
import com.calterix.library.ui.SceneTestSupport.views
import com.calterix.library.ui.SceneTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import okhttp3.mockwebserver.MockResponse
import stubs.server.Call
import stubs.server.Routes
import stubs.server.StubServer
import stubs.server.routes.SceneLibRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class IFTTTActivityTest {

    @Before
    fun setUp() = SceneTestSupport.startServer()

    /**
     * Every seeded scene goes into the home's first room.
     */
    private fun room() = SceneLibRoutes.roomsOf(HOME)[0]["id"] as String

    @Test
    fun intelligentScenesRunStopEnableAndCommonlyUsed() {
        val manual = SceneLibRoutes.addScene(HOME, room(), "回家")
        // The automatic scene starts disabled, so the switch tap below has a state to flip.
        val auto = SceneLibRoutes.addScene(HOME, room(), "起床", mapOf("isAuto" to "Y", "isDisable" to "Y"))
        val activity = Robolectric.buildActivity(IFTTTActivity::class.java).setup().get()
        val page = activity.pages[0].second
        waitFor("intelligent list") {
            // Four rows are expected: the two section titles and the two scenes, as the title list
            // below shows.
            page.childFragmentManager.fragments.any { it is SubIntellectFragment && it.autoAdapter.data.size == 4 }
        }
        val list = page.childFragmentManager.fragments.first { it is SubIntellectFragment }.requireView()
        // Manual scenes come first under their own title.
        assertEquals(listOf("手动智能场景", "回家", "自动智能场景", "起床"),
            views(list, R.id.tv_title).map { (it as android.widget.TextView).text.toString() })

        // Only the manual scene shows run and stop controls, so single() both finds them and
        // checks there is one of each.
        tap(views(list, R.id.tv_action).single())
        waitFor("run") { SceneLibRoutes.runs.size == 1 }
        tap(views(list, R.id.tv_stop).single())
        waitFor("stop") { SceneLibRoutes.runs.size == 2 }
        // runs records each request as 'run:<id>' or 'stop:<id>' in the order the requests arrive.
        assertEquals(listOf("run:${manual["id"]}", "stop:${manual["id"]}"), SceneLibRoutes.runs)

        // Enabling the automatic scene flips its state on the server and the label follows the switch.
        val switch = views(list, R.id.auto_switch).single() as SwitchCompat
        tap(switch)
        // auto is the map the routes change, so the test sees the server's update without
        // reloading.
        waitFor("enable") { auto["isDisable"] == "N" }
        waitFor("label") { find(list, "启用") != null }

        // "常用场景" from the manual scene's menu.
        tap(views(list, R.id.iv_more).first())
        // The menu is a PopupWindow, so it is reached through the application's shadow instead of
        // the activity's views.
        val pop = shadowOf(activity.application).latestPopupWindow
        tap(pop.contentView.findViewById<SwitchCompat>(R.id.home_switch))
        waitFor("commonly used") { manual["commonlyScene"] == "Y" }
    }

    @Test
    fun aFailedFloorLoadIsReported() {
        // Fails only the floor list request, with a 500; returning null leaves every other call to
        // the remaining routes.
        val down = object : Routes {
            override fun handle(call: Call) =
                if (call.endsWith("openApi/iot/floor/findVoListBySo")) MockResponse().setResponseCode(500) else null
        }
        // Index 0 puts this route ahead of the others, and finally removes it so later tests get
        // the floor list.
        StubServer.routes.add(0, down)
        try {
            val activity = Robolectric.buildActivity(IFTTTActivity::class.java).setup().get()
            waitFor("the failure tip") {
                activity.findViewById<TextView>(R.id.tv_message)?.text?.toString() == "网络错误"
            }
        } finally {
            StubServer.routes.remove(down)
        }
    }

    @Test
    fun exclusiveScenesRunStopAndOpenTheDefaultDetail() {
        val scene = SceneLibRoutes.addScene(HOME, room(), "晚安", mapOf("sndControl" to 99))
        val activity = Robolectric.buildActivity(IFTTTActivity::class.java).setup().get()
        // Exclusive scenes are on page 1, so the pager moves there before the wait.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val page = activity.pages[1].second
        waitFor("exclusive list") {
            page.childFragmentManager.fragments.any { it is SubExclusiveFragment && it.manualAdapter.data.size == 1 }
        }
        val list = page.childFragmentManager.fragments.first { it is SubExclusiveFragment }.requireView()
        tap(views(list, R.id.tv_action).single())
        waitFor("run") { SceneLibRoutes.runs == listOf("run:${scene["id"]}") }
        tap(views(list, R.id.tv_stop).single())
        waitFor("stop") { SceneLibRoutes.runs.size == 2 }

        tap((views(list, R.id.recyclerView).single() as RecyclerView).getChildAt(0))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SenceDetailActivity::class.java.name, started.component!!.className)
        assertEquals(scene["id"], started.getStringExtra("senceId"))
        // A default scene opens read-only, with the restore-default menu.
        assertEquals(0, started.getIntExtra("auto", -1))
    }
}
