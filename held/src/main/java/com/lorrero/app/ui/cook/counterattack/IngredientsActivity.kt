package com.lorrero.app.ui.cook.counterattack

import android.view.View
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct

/**
 * The ingredient picker that IngredientsViewModel drives: category tabs over a paged list of
 * ingredients. showEmpty and showContent switch between the list and the empty tip.
 */
class IngredientsActivity : BaseAct() {

    override fun getLayoutId(): Int = R.layout.activity_ingredients

    fun showEmpty() {
        findViewById<View>(R.id.recyclerView).visibility = View.GONE
        findViewById<View>(R.id.tvEmpty).visibility = View.VISIBLE
    }

    fun showContent() {
        findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
        findViewById<View>(R.id.tvEmpty).visibility = View.GONE
    }
}
