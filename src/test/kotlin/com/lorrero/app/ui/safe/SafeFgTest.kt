/*
 * Hosts SafeFg in a bare FragmentActivity after seeding the logged-in family with one event alarm
 * and one visitor. It checks the notice list size and the visitor's family label. It then checks
 * that tapping the monitor background starts MonitorListActivity.
 */
package com.lorrero.app.ui.safe

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.ez.MonitorListActivity
import com.lorrero.app.ui.ez.loggedInWithFamily
import com.lorrero.app.ui.AppShellTestSupport.tap
import com.lorrero.app.ui.ez.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.SafetyRoutes

@RunWith(RobolectricTestRunner::class)
class SafeFgTest {

    @Test
    fun overviewShowsAlarmsAndTheLatestVisitor() {
        // loggedInWithFamily returns a pair; only its second element, the family id, is used to
        // seed the safety routes.
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addEventAlarm(familyId, "我家", "入户门被撬", System.currentTimeMillis())
        SafetyRoutes.addVisitor(familyId, "我家", "C1", System.currentTimeMillis())
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fg = SafeFg()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        val rv = fg.requireView().findViewById<RecyclerView>(R.id.rvNotice)
        // The one alarm added above must give exactly one rvNotice row; waitUntil covers the
        // asynchronous load.
        waitUntil { rv.adapter!!.itemCount == 1 }
        // The label is a fixed prefix, a line break, then the family name passed to addVisitor.
        assertEquals("来自\n我家", fg.requireView().findViewById<TextView>(R.id.tvVisitorFamily).text.toString())

        tap(fg.requireView().findViewById(R.id.bgMonitor))
        // The started activity is read from the host's shadow, since the fragment starts it
        // through its activity.
        assertEquals(MonitorListActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }
}
