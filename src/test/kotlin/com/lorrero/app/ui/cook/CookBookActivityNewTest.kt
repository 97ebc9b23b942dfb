package com.lorrero.app.ui.cook

import android.widget.TextView
import cn.calterix.base.widget.MenuItemView
import com.lorrero.app.R
import com.lorrero.app.ui.cook.PartF.waitUntil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CookBookActivityNewTest {

    @Before
    fun setUp() {
        PartF.demoFamily()
    }

    private fun CookBookActivityNew.names() = cookListAdater.data.map { it.name }.toSet()

    @Test
    fun browsesTheFirstSubcategoryThenAnotherCategory() {
        val act = PartF.show(CookBookActivityNew::class.java)
        waitUntil { act.names() == setOf("番茄炒蛋", "番茄牛腩") }

        val menu = act.findViewById<MenuItemView>(R.id.menu_item)!!
        fun label(text: String): TextView {
            val all = ArrayList<TextView>()
            fun walk(v: android.view.View) {
                if (v is TextView && v.text == text) all.add(v)
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(menu)
            return all.first()
        }
        label("汤羹").performClick()
        waitUntil { act.names() == setOf("紫菜蛋花汤") }
    }
}
