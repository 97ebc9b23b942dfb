/*
 * Opens the recipe detail screen from a plain activity and checks the collect toggle against the
 * stub kitchen routes. For recipe m1 the name loads, one tap adds m1 to the collected map and a
 * second tap removes it. For an id the server lacks, a tap after the failed load collects nothing.
 */
package com.lorrero.app.ui.cookbook

import android.widget.TextView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF
import com.lorrero.app.ui.cook.PartF.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.routes.KitchenSceneRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class CookbookDetailActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    @Test
    fun aRecipeIsShownAndCollectedThenUncollected() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        CookbookDetailActivity.start(from, "m1")
        // start only sends an intent from the plain activity, and show builds the detail screen
        // from that intent.
        val act = PartF.show(CookbookDetailActivity::class.java, shadowOf(from).nextStartedActivity)
        val name = act.findViewById<TextView>(R.id.tvCookName)!!
        waitUntil { name.text.toString() == "番茄炒蛋" }
        val collect = act.findViewById<TextView>(R.id.tvAddMyCookbook)!!

        tap(collect)
        waitUntil { collect.text.toString() == "已添加到我们喜欢的" }
        // flatten joins every entry's list, so this holds whichever key the stub stores m1 under.
        assertEquals(listOf("m1"), KitchenSceneRoutes.collected.values.flatten())

        tap(collect)
        waitUntil { collect.text.toString() == "添加到我们喜欢的" }
        // The same label toggles. Its text tells which state it is in, and the second tap empties
        // the collected map again.
        assertEquals(emptyList<String>(), KitchenSceneRoutes.collected.values.flatten())
    }

    @Test
    fun tappingCollectOnARecipeThatDidNotLoadChangesNothing() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        CookbookDetailActivity.start(from, "gone")
        val act = PartF.show(CookbookDetailActivity::class.java, shadowOf(from).nextStartedActivity)
        // the load fails ("菜谱不存在") and its loading dialog closes
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }

        tap(act.findViewById<TextView>(R.id.tvAddMyCookbook)!!)
        // With no recipe loaded, the tap leaves the collected map empty.
        assertEquals(emptyList<String>(), KitchenSceneRoutes.collected.values.flatten())
    }
}
