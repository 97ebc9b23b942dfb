/*
 * Opens CookStepAct through its own start helper and checks the step list. A recipe id loads three
 * steps from the stub server, while an empty id with source "collect" leaves the list empty.
 */
package com.lorrero.app.ui.cook

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CookStepActTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    /**
     * Starts from a bare host activity and returns the intent CookStepAct.start asked for, so the
     * screen is built with the extras that start puts in it.
     */
    private fun started(id: String, source: String): Intent {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        CookStepAct.start(from, id, source, "番茄炒蛋", "简单·20分钟", "")
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun aRecipeShowsItsStepsFromTheServer() {
        val act = PartF.show(CookStepAct::class.java, started("m1", "recipe"))
        assertEquals("番茄炒蛋", act.findViewById<TextView>(R.id.tvCookName)!!.text.toString())
        val steps = act.findViewById<RecyclerView>(R.id.rvPracticeStepsList)!!
        // The step list fills only after the server reply, so its count is waited for rather than
        // asserted at once.
        waitUntil { steps.adapter!!.itemCount == 3 }
    }

    @Test
    fun aFavouriteWithoutIdAsksNothing() {
        val act = PartF.show(CookStepAct::class.java, started("", "collect"))
        PartF.waitUntil { true }
        assertEquals(0, act.findViewById<RecyclerView>(R.id.rvPracticeStepsList)!!.adapter!!.itemCount)
    }
}
