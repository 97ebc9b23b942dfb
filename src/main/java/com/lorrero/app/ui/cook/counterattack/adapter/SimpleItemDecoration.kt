package com.lorrero.app.ui.cook.counterattack.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ext.dp

/**
 * The same small gap around every item of the ingredient and meal lists.
 */
class SimpleItemDecoration(private val space: Int = 4.dp) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
