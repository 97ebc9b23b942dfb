/*
 * Checks that a meal saved through the preparation view model and then shared from the result
 * screen both send the date the screen shows, month 3 and day 15 of the current year. A route
 * placed first in the stub server's list records the time parameter of the save and share calls
 * and returns null for any other path. The finally block takes that route out again.
 */
package com.lorrero.app.ui.cook.meals

import android.widget.TextView
import cn.calterix.base.data.model.recipes.HealthAnalysis
import cn.calterix.base.data.model.recipes.Meal
import cn.calterix.base.data.model.recipes.MealPreparation
import cn.calterix.base.data.model.recipes.Personnel
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Call
import stubs.server.Routes
import stubs.server.StubServer
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MealsResultActivityTest {

    @Test
    fun aSavedAndSharedMealKeepTheDateTheScreenShows() {
        PartF.demoFamily()
        // the times the app saves and shares a meal for
        val saved = CopyOnWriteArrayList<String?>()
        // The route can run on a server thread while the test thread polls these lists, so both
        // are copy-on-write lists.
        val shared = CopyOnWriteArrayList<String?>()
        val shareRoute = object : Routes {
            override fun handle(call: Call) =
                when (call.path) {
                    "openApi/cms/prepareMenu/savePrepareMenuList" -> ok().also { saved.add(call.param("time")) }
                    "openApi/cms/prepareMenu/addMessage" -> ok().also { shared.add(call.param("time")) }
                    else -> null
                }
        }
        // Index 0 puts this route ahead of the server's own routes, so it sees the two paths
        // first.
        StubServer.routes.add(0, shareRoute)
        try {
            val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            // One person with blank fields and id u1 is enough here, because only the date sent
            // with the meal is checked.
            val people = listOf(Personnel("", HealthAnalysis("", "", "", "", "", "", ""), emptyList(), "", "小明", emptyList(), "u1"))
            // the preparation screen saves the wheels' month 3 and day 15
            MealPreparationViewMode().savePrepareMenuList(15, 3, Meal("lunch", "午餐"), people, listOf(MealPreparation("f1", "", "番茄炒蛋"))).observeForever {}
            PartF.waitUntil { saved.isNotEmpty() }
            // Day 15 and month 3 come back as the current year, then -03-15, then midnight, for
            // example "<year>-03-15 00:00:00".
            assertEquals("${Calendar.getInstance()[Calendar.YEAR]}-03-15 00:00:00", saved[0])
            MealsResultActivity.open(host, 15, 3, Meal("lunch", "午餐"), people, listOf(MealPreparation("f1", "", "番茄炒蛋")))
            // open only starts an intent from host, so the intent is taken from the host's shadow
            // and handed to show, which builds the result screen from it.
            val act = PartF.show(MealsResultActivity::class.java, shadowOf(host).nextStartedActivity)
            assertEquals("3月15日", act.findViewById<TextView>(R.id.tvTime).text.toString())

            // onShareClick is called directly, with tvTime as its view argument.
            act.onShareClick(act.findViewById(R.id.tvTime))
            PartF.waitUntil { shared.isNotEmpty() }
            assertEquals("${Calendar.getInstance()[Calendar.YEAR]}-03-15 00:00:00", shared[0])
        } finally {
            // Removing the route in finally keeps it out of later tests even when an assertion
            // above fails.
            StubServer.routes.remove(shareRoute)
        }
    }
}
