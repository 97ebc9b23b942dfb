/*
 * Gives each item an 8.dp inset on all four sides, so neighbouring items sit 16 dp apart.
 */
package com.lorrero.app.ui.room.ventilation

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ext.dp

class VentilationWindowItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, itemPosition: Int, parent: RecyclerView
    ) {
        outRect.top = 8.dp
        outRect.left = 8.dp
        outRect.right = 8.dp
        outRect.bottom = 8.dp
    }
}
