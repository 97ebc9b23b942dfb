/*
 * Drives the tool-timer screen against the stub kitchen routes: once the demo family is signed in,
 * the list loads three preset tools, the first one is tapped and confirmed, and the test expects
 * one stored timer with that tool's name and duration and a RESULT_OK result.
 */
package com.lorrero.app.ui.cook

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF.waitUntil
import com.qmuiteam.qmui.layout.QMUIButton
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.routes.KitchenSceneRoutes

@RunWith(RobolectricTestRunner::class)
class CreateCookToolTaskActTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    @Test
    fun aPresetToolBecomesARunningTimer() {
        val act = PartF.show(CreateCookToolTaskAct::class.java)
        val list = act.findViewById<RecyclerView>(R.id.rvList)!!
        waitUntil { list.adapter!!.itemCount == 3 }
        // The rows arrive after the first layout that show does, so the screen is laid out again
        // before the row's view holder is looked up.
        PartF.firstFrame(act)
        PartF.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        PartF.tap(act.findViewById<QMUIButton>(R.id.btnConfirm)!!)
        waitUntil { KitchenSceneRoutes.timers.isNotEmpty() }
        // single() fails if the confirm stored more than one timer, so this also checks that
        // exactly one was created.
        val t = KitchenSceneRoutes.timers.values.single()
        assertEquals("蒸锅", t["name"])
        assertEquals(900, t["duration"])
        waitUntil { shadowOf(act).resultCode == Activity.RESULT_OK }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
    }
}
