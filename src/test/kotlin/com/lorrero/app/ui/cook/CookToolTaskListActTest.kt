/*
 * Tests CookToolTaskListAct's list of running cooking timers, seeded in KitchenSceneRoutes.timers
 * for the demo family's home. A timer still counting is listed, and deleting one goes through a
 * confirm DialogFragment and removes it from the server's timers. The second test covers a row
 * above expiring while the dialog is open. The confirmed delete must still remove the timer whose
 * delete icon was tapped, not the one now at that position.
 */
package com.lorrero.app.ui.cook

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.routes.KitchenSceneRoutes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CookToolTaskListActTest {

    private lateinit var homeId: String

    @Before
    fun setUp() {
        homeId = PartF.demoFamily().homeId
    }

    /**
     * The timer started startedSecondsAgo before now, written as date text, and runs for duration
     * seconds. For example, 4000 s ago with 1800 s ended 2200 s ago, so it is not running.
     */
    private fun timer(id: String, name: String, startedSecondsAgo: Int, duration: Int) {
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(Date(System.currentTimeMillis() - startedSecondsAgo * 1000L))
        KitchenSceneRoutes.timers[id] = linkedMapOf("id" to id, "homeId" to homeId, "name" to name, "startTime" to start, "duration" to duration)
    }

    @Test
    fun runningTimersAreListedAndOneIsDeleted() {
        timer("t1", "蒸锅", 60, 900)
        timer("t2", "烤箱", 4000, 1800) // finished long ago: not listed
        val act = PartF.show(CookToolTaskListAct::class.java)
        val list = act.findViewById<RecyclerView>(R.id.rvList)!!
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("1道烹饪，正在计时", act.findViewById<TextView>(R.id.tvTaskTips)!!.text.toString())

        PartF.firstFrame(act)
        PartF.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ivDelete)!!)
        waitUntil { act.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = act.supportFragmentManager.fragments.first { it is DialogFragment }
        PartF.tap(dialog.requireView().findViewById<TextView>(R.id.tvConfirm)!!)
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(KitchenSceneRoutes.timers.keys == setOf("t2"))
    }

    @Test
    fun deleteConfirmedAfterARowAboveExpiredDeletesTheClickedTimer() {
        // Started now and lasting 4 s, t1 expires during the waits below, so the list drops from
        // two rows to one before the confirm.
        timer("t1", "蒸锅", 0, 4) // runs out while the dialog is open
        timer("t2", "烤箱", 60, 900)
        val act = PartF.show(CookToolTaskListAct::class.java)
        val list = act.findViewById<RecyclerView>(R.id.rvList)!!
        waitUntil { list.adapter!!.itemCount == 2 }

        PartF.firstFrame(act)
        // The tap is on t2's row, the timer expected to be gone at the end.
        PartF.tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.ivDelete)!!)
        waitUntil { act.supportFragmentManager.fragments.any { it is DialogFragment } }
        waitUntil { list.adapter!!.itemCount == 1 }
        val dialog = act.supportFragmentManager.fragments.first { it is DialogFragment }
        PartF.tap(dialog.requireView().findViewById<TextView>(R.id.tvConfirm)!!)
        waitUntil { list.adapter!!.itemCount == 0 }
        // t1 only expired from the list and was never deleted, so it stays on the server while t2
        // is removed.
        assertTrue(KitchenSceneRoutes.timers.keys == setOf("t1"))
    }
}
