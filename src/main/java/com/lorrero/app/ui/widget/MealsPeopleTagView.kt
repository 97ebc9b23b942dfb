/*
 * A TagView whose makeItemView builds each tag by inflating item_text_tag_meals_people and setting
 * its tvTitle to the text; position is ignored.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorrero.app.R

class MealsPeopleTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TagView(context, attrs, defStyleAttr) {
    override fun makeItemView(text: String, position: Int): View {
        // A null parent means the root's layout_ attributes are not applied here.
        val view = View.inflate(
            context,R.layout.item_text_tag_meals_people,
            null
        )
        view.findViewById<TextView>(R.id.tvTitle).text = text
        return view
    }
}
