/*
 * Fills a wrapping flex row with one child view per string. setText replaces the stored strings,
 * rebuilds every child through the subclass's makeItemView, and gives each child the same
 * wrap-content size and margins.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.google.android.flexbox.FlexboxLayout

abstract class TagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FlexboxLayout(context, attrs, defStyleAttr) {
    private var TAG_VIEW_COUNT = 0
    protected var marginLeft = 18
    protected var marginRight = 18
    protected var marginTop = 18
    protected var marginBottom = 18
    protected val texts: MutableList<String> = ArrayList()
    init {
        // Lay tags out in a row, starting at the left, wrapping onto new lines
        flexDirection = 0
        justifyContent = 0
        flexWrap = 1
    }

    fun setText(textList: List<String>) {
        // An empty list throws before any state changes, so the old tags stay and setText cannot
        // clear them.
        if (textList.isEmpty()) {
            throw RuntimeException("textList is empty!")
        }
        texts.clear()
        texts.addAll(textList)
        TAG_VIEW_COUNT = texts.size
        removeAllViews()
        for (i in 0 until TAG_VIEW_COUNT) {
            val view = makeItemView(texts[i], i)
            // -2 means wrap-content for width and height; margins are read here, so a subclass
            // must change them before calling setText.
            val lp = LinearLayout.LayoutParams(-2, -2)
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            addView(view, lp)
        }
        invalidate()
    }

    abstract fun makeItemView(text: String, position: Int): View
    protected fun getTAG_VIEW_COUNT(): Int {
        return TAG_VIEW_COUNT
    }

    protected fun setTAG_VIEW_COUNT(tag_view_count: Int) {
        TAG_VIEW_COUNT = tag_view_count
    }
}
