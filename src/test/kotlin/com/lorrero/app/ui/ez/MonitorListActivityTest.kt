/*
 * Tests the camera list screens against cameras registered on the stub server for a freshly
 * logged-in family. One test checks row contents and that tapping a row starts a screen carrying
 * that row's EzDevice under INFO. One recreates the list through its controller and expects the
 * same count. One hands two EzDevices to the treasure-space list and expects the online states the
 * server holds for them.
 */
package com.lorrero.app.ui.ez

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.EzDevice
import com.lorrero.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import stubs.server.routes.SafetyRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class MonitorListActivityTest {

    @Test
    fun camerasOfTheFamilyShowWithTheirOnlineState() {
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addCamera("C1", familyId, name = "门口")
        SafetyRoutes.addCamera("C2", familyId, name = "车库", online = false)
        val act = started(MonitorListActivity::class.java) { MonitorListActivity.startAct(it) }
        lateinit var rv: RecyclerView
        waitUntil {
            // The screen is laid out on every poll because its list may only exist after layout. A
            // missing list counts as not yet ready.
            act.layOut()
            rv = act.findViewById(R.id.rv) ?: return@waitUntil false
            (rv.adapter as MonitorListAdapter).data.size == 2
        }
        // Online state can arrive after the rows, so C2's flag is waited for on its own. A null
        // flag keeps the wait going.
        waitUntil { (rv.adapter as MonitorListAdapter).data[1].isOnline == false }
        assertEquals(View.VISIBLE, rv.row(1).itemView.findViewById<View>(R.id.ivOffLine).visibility)

        // row lays the list out until a holder exists at that position. The tap should then start
        // a screen for C1.
        tap(rv.row(0).itemView)
        val next = org.robolectric.Shadows.shadowOf(act).nextStartedActivity
        assertEquals("C1", (next.getSerializableExtra("INFO") as EzDevice).deviceSerial)
    }

    @Test
    fun theCameraListRecreatedByTheSystemListsTheSameCameras() {
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addCamera("C1", familyId, name = "门口")
        // The controller is built by hand rather than through started, so the test can call
        // recreate and tear it down in finally.
        MonitorListActivity.startAct(Robolectric.buildActivity(Activity::class.java).setup().get())
        val controller = Robolectric.buildActivity(MonitorListActivity::class.java,
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        try {
            // Lays the screen out before reading the count. It returns null while the list or its
            // adapter is missing, so waitUntil keeps polling.
            fun cameras(): Int? {
                controller.get().layOut()
                return (controller.get().findViewById<RecyclerView>(R.id.rv)?.adapter as? MonitorListAdapter)?.data?.size
            }
            waitUntil { cameras() == 1 }
            // recreate destroys the activity and builds a new instance, which has to load its one
            // camera again.
            controller.recreate()
            waitUntil { cameras() == 1 }
        } finally {
            // The teardown runs even when a wait fails.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun treasureSpaceListsTheCamerasItIsGiven() {
        val familyId = loggedInWithFamily().second
        SafetyRoutes.addCamera("C1", familyId)
        SafetyRoutes.addCamera("C2", familyId, online = false)
        val act = started(MonitorListTreasureSpaceActivity::class.java) {
            MonitorListTreasureSpaceActivity.startAct(it, arrayListOf(EzDevice("C1", "A"), EzDevice("C2", "B")))
        }
        val adapter = act.findViewById<RecyclerView>(R.id.rvMonitor).adapter as MonitorListAdapter
        // Both flags are checked together. C1 was registered without online = false and must read
        // true, while C2 must read false.
        waitUntil { adapter.data[1].isOnline == false && adapter.data[0].isOnline == true }
    }
}
