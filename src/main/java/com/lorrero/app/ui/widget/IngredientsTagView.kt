/*
 * Extends TagView so that each tag item, when tapped, removes itself from texts and from the
 * layout and then reports the removed text.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 带删除能力的Tag
 * **/
class IngredientsTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TagView(context, attrs, defStyleAttr) {

    interface OnRemoveClick {
        fun onRemoveClick(text: String, position: Int)
    }

    var onRemoveClick: OnRemoveClick? = null

    override fun makeItemView(text: String, position: Int): View {
        val view = View.inflate(context, R.layout.item_text_tag, null)
        view.findViewById<TextView>(R.id.tvTitle).text = text
        view.onClick {
            // Looks up the text's current index instead of using position, because earlier
            // removals shift later items; the callback still receives the original position.
            val remove = texts.indexOf(text)
            texts.removeAt(remove)
            removeViewAt(remove)
            invalidate()
            onRemoveClick?.onRemoveClick(text, position)
        }
        return view
    }
}
