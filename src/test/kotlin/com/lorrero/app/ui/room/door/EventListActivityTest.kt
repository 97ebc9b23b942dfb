/*
 * Seeds two lock events, with numbers 1 and 3, and opens EventListActivity, whose ViewPager shows
 * each tab's events in a RecyclerView page. The first page has to list both events. On the 密码开锁
 * tab, only the password event may be listed, and tapping its row has to start
 * EventDetailActivity.
 */
package com.lorrero.app.ui.room.door

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store
import stubs.server.StubServer
import stubs.server.routes.FurnitureRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

/** Smart lock: its event record, all events and one key type per tab; a tap opens the detail. */
@RunWith(RobolectricTestRunner::class)
class EventListActivityTest {

    /**
     * Returns the first non-null value from get, idling the main looper and sleeping 50 ms between
     * tries for up to 10 seconds. After that it calls get once more, and !! throws if the result
     * is still null.
     */
    private fun <T : Any> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(50)
        }
        return get()!!
    }

    @Test
    fun listsTheLockEventsByKeyType() {
        StubServer.start()
        val s = StubServer.store
        val home = s.familiesOf(s.userByMobile(Store.DEMO_PHONE)!!["id"] as String).first()["id"] as String
        val lock = s.addDevice(home, "r1", mapOf("productKey" to "pk", "deviceName" to "lock2"))["id"] as String
        FurnitureRoutes.addLockEvent(lock, 1, "指纹开锁")
        FurnitureRoutes.addLockEvent(lock, 3, "密码开锁")

        val intent = Intent(RuntimeEnvironment.getApplication(), EventListActivity::class.java)
            .putExtra("homeId", home).putExtra("deviceId", lock)
        val act = Robolectric.buildActivity(EventListActivity::class.java, intent).setup().get()
        val pager = act.findViewById<ViewPager>(R.id.viewPager)
        // A page counts as shown only once its adapter has at least one item, so an empty page
        // that is still loading keeps the wait going.
        fun shownList(): RecyclerView? = (pager.getChildAt(0) as? RecyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

        val all = waitFor { shownList() }
        assertEquals(2, all.adapter!!.itemCount)

        // The ViewPager can hold several pages as children at once. The wait therefore scans every
        // child for the adapter whose items are exactly the one password event.
        pager.currentItem = 3   // 密码开锁
        val byPassword = waitFor {
            (0 until pager.childCount).mapNotNull { pager.getChildAt(it) as? RecyclerView }.firstOrNull {
                (it.adapter as? EventListFragment.EventAdapter)?.items?.map { e -> e.content } == listOf("密码开锁")
            }
        }
        // The found list is measured and laid out by hand so that it has a row child to read and
        // tap.
        byPassword.measure(0, 0); byPassword.layout(0, 0, 1000, 1000)
        val row = byPassword.getChildAt(0)
        assertEquals("密码开锁", row.findViewById<TextView>(R.id.tv_content).text.toString())
        tap(row)
        // The tap has to start EventDetailActivity, which is checked as the next started
        // activity's class name.
        assertEquals(EventDetailActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }
}
