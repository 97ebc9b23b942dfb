/*
 * A grid layout manager that returns false from canScrollVertically, so it never scrolls its
 * RecyclerView vertically.
 */
package com.lorrero.app.ui.room.wardrobe.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class MyGridManager(ctx: Context, spanCount: Int) : GridLayoutManager(ctx, spanCount) {
    override fun canScrollVertically() = false

}
