/*
 * Drives CookBookActivityNew and RestraintAnalysisActivity against the stub server's kitchen
 * routes after PartF.demoFamily. It covers browsing categories, opening a favourite, taking a
 * recipe for a meal, rebinding a recipe card, and recommendations after an ingredient is removed.
 * Screens come from PartF.show, and rows are reached by scrolling and then laying out through
 * PartF.firstFrame. Each step waits with waitUntil because server replies arrive asynchronously.
 * Tests that seed KitchenSceneRoutes data or add a route do so before the screen is shown.
 */
package com.lorrero.app.ui.cook

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.widget.MenuItemView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF.waitUntil
import cn.calterix.base.data.model.recipes.IngredientsItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrero.app.ui.cook.counterattack.RestraintAnalysisActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Call
import stubs.server.Routes
import stubs.server.StubServer
import stubs.server.routes.KitchenSceneRoutes
import com.lorrero.app.ui.AppShellTestSupport.tap

@RunWith(RobolectricTestRunner::class)
class CookBookActivityNewTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    /**
     * Names are compared as a set, so the checks ignore adapter order and duplicate names.
     */
    private fun CookBookActivityNew.names() = cookListAdater.data.map { it.name }.toSet()

    @Test
    fun browsesTheFirstSubcategoryThenAnotherCategory() {
        val act = PartF.show(CookBookActivityNew::class.java)
        waitUntil { act.names() == setOf("番茄炒蛋", "番茄牛腩") }

        val menu = act.findViewById<MenuItemView>(R.id.menu_item)!!
        // Searches the menu depth-first for TextViews whose text equals text and returns the first
        // one; first() throws if none matches.
        fun label(text: String): TextView {
            val all = ArrayList<TextView>()
            fun walk(v: android.view.View) {
                if (v is TextView && v.text == text) all.add(v)
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(menu)
            return all.first()
        }
        // both opening loads ask for the first subcategory, and the later answer may land after a tap
        waitUntil {
            // The soup label is tapped again on every poll while the list is not yet the soup
            // list, and the wait ends once it is.
            val soups = act.names() == setOf("紫菜蛋花汤")
            if (!soups) tap(label("汤羹"))
            soups
        }
    }

    /** Scrolls [list] to [position], lays the screen out and returns that row's view. */
    private fun CookBookActivityNew.row(list: Int, position: Int): android.view.View? {
        // The row's view holder only exists after scrolling and a layout pass; without them
        // findViewHolderForAdapterPosition returns null for rows never laid out.
        findViewById<RecyclerView>(list)?.scrollToPosition(position)
        PartF.firstFrame(this)
        return findViewById<RecyclerView>(list)?.findViewHolderForAdapterPosition(position)?.itemView
    }

    @Test
    fun aFavouriteOpensItsSteps() {
        // m1 is marked as collected under the empty key before the screen loads, so the favourites
        // list has one row.
        KitchenSceneRoutes.collected.getOrPut("") { LinkedHashSet() }.add("m1")
        val act = PartF.show(CookBookActivityNew::class.java)
        waitUntil { act.row(R.id.rvStar, 0) != null }
        PartF.tap(act.row(R.id.rvStar, 0)!!)
        // nextStartedActivity is the intent the row tap asked to start.
        val next = shadowOf(act).nextStartedActivity
        assertEquals(CookStepAct::class.java.name, next.component!!.className)
        assertEquals("m1", next.getStringExtra("id"))
    }

    @Test
    fun aRecipeTakenForTheMealIsStored() {
        val act = PartF.show(CookBookActivityNew::class.java)
        waitUntil { act.names().isNotEmpty() }
        // position 0 is the function header
        waitUntil { act.row(R.id.rc_cookbook, 1) != null }
        // Data index 0 sits at adapter position 1, behind the header.
        val recipe = act.cookListAdater.data[0]
        PartF.tap(act.row(R.id.rc_cookbook, 1)!!.findViewById(R.id.ll_layout))
        // The tap opens an AlertDialog; confirming it sends the alter-menu request that the next
        // wait looks for.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.view.View>(R.id.tv_confirm)!!)
        waitUntil { KitchenSceneRoutes.alterMenus.values.any { it["foodId"] == recipe.id } }
        waitUntil { act.row(R.id.rc_cookbook, 1)!!.findViewById<TextView>(R.id.tv_cook).text.toString() == "已选" }
    }

    @Test
    fun aRecipeCardBoundAgainLetsGoOfTheEarlierPicture() {
        // A real 4×4 PNG on disk is set as m1's image URL so its card loads a bitmap.
        val png = java.io.File.createTempFile("recipe", ".png").apply { deleteOnExit() }
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png)
        KitchenSceneRoutes.menus["m1"]!!["imageUrl"] = png.path
        val act = PartF.show(CookBookActivityNew::class.java)
        waitUntil { act.names() == setOf("番茄炒蛋", "番茄牛腩") }
        // position 0 is the function header
        val pictured = act.cookListAdater.data.indexOfFirst { it.id == "m1" } + 1
        waitUntil { act.row(R.id.rc_cookbook, pictured)?.findViewById<ImageView>(R.id.bg_aiv_cook)?.drawable is BitmapDrawable }
        // the card is bound to the other recipe, which has no picture
        val holder = act.findViewById<RecyclerView>(R.id.rc_cookbook)!!.findViewHolderForAdapterPosition(pictured) as BaseViewHolder
        // The two recipes sit at positions 1 and 2, so 3 - pictured is the other one: 1 gives 2
        // and 2 gives 1.
        act.cookListAdater.onBindViewHolder(holder, 3 - pictured)
        // A null drawable after the rebind shows the earlier bitmap was dropped from the reused
        // card.
        assertNull(holder.getView<ImageView>(R.id.bg_aiv_cook).drawable)
    }

    @Test
    fun recommendationsFoundAfterAnIngredientIsRemovedAreShown() {
        // the two ingredients together have no recommended recipe, the egg alone has one
        val route = object : Routes {
            // Both analysis paths answer with empty lists, except recommendations when
            // foodIngredientIds is exactly "i1,". Any other path returns null and falls through to
            // the other routes.
            override fun handle(call: Call) =
                when (call.path) {
                    "openApi/cms/foodIngredient/getRestraintAnalysis" -> ok(linkedMapOf("mutualRestraintList" to emptyList<Any>(),
                        "recommend" to emptyList<Any>(), "unMutualRestraintList" to emptyList<Any>()))
                    "openApi/cms/menu/recommendDatagrid" -> ok(linkedMapOf("currPage" to 1, "hasMore" to false, "pageSize" to 10, "total" to 1,
                        "totalPage" to 1, "recommend" to if (call.param("foodIngredientIds") == "i1,")
                            listOf(linkedMapOf("id" to "m1", "imageUrl" to "", "name" to "番茄炒蛋")) else emptyList()))
                    else -> null
                }
        }
        // Inserted at index 0 so it is ahead of the default routes; the finally block removes it
        // so later tests see only those.
        StubServer.routes.add(0, route)
        try {
            val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            RestraintAnalysisActivity.open(host, arrayListOf(IngredientsItem("", "", "", "i1", "鸡蛋"), IngredientsItem("", "", "", "i2", "番茄")))
            val act = PartF.show(RestraintAnalysisActivity::class.java, shadowOf(host).nextStartedActivity)
            val empty = act.findViewById<View>(R.id.relativeLayoutEmptyRecommend)!!
            val list = act.findViewById<RecyclerView>(R.id.recyclerViewRecommendFood)!!
            waitUntil { empty.visibility == View.VISIBLE }

            // Removes the ingredient at index 1, leaving only i1 for the next recommendation
            // query.
            act.onRemoveClick("番茄", 1)
            // With only i1 the route returns one recipe, so the list is shown and the empty view
            // hidden.
            waitUntil { list.adapter!!.itemCount == 1 }
            assertEquals(View.VISIBLE, list.visibility)
            assertEquals(View.GONE, empty.visibility)
        } finally {
            StubServer.routes.remove(route)
        }
    }
}
