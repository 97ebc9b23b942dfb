/*
 * Tests CookSearchActivity's keyword search against the stub recipes, and its search history. Each
 * test calls clear() first, so the history it compares starts empty.
 */
package com.lorrero.app.ui.cook

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CookSearchActivityTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    @Test
    fun aKeywordFindsItsRecipesAndJoinsTheHistory() {
        val act = PartF.show(CookSearchActivity::class.java)
        act.clear()
        act.findViewById<EditText>(R.id.tv_tip)!!.setText("番茄")
        PartF.tap(act.findViewById<TextView>(R.id.tv_search)!!)
        waitUntil { act.cookListAdater.data.size == 2 }
        assertEquals(setOf("番茄炒蛋", "番茄牛腩"), act.cookListAdater.data.map { it.name }.toSet())
        assertEquals(RecyclerView.VISIBLE, act.findViewById<RecyclerView>(R.id.rv_result)!!.visibility)
        // A search that ran adds its keyword to the history.
        assertEquals(listOf("番茄"), act.getKeywords())
    }

    @Test
    fun theHistoryKeepsEachKeywordOnceNewestFirst() {
        val act = PartF.show(CookSearchActivity::class.java)
        act.clear()
        act.addKeyword("鸡蛋")
        act.addKeyword("番茄")
        // Adding a keyword already present moves it to the front instead of repeating it, and
        // addKeyword returns the updated list.
        assertEquals(listOf("番茄", "鸡蛋"), act.addKeyword("鸡蛋"))
        assertEquals(listOf("番茄", "鸡蛋"), act.getKeywords())
    }
}
