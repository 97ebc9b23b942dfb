/*
 * Gives every RecyclerView item the same base margins from rect. The first adapter position gets
 * firstTop added to its top, and the last gets lastBottom added to its bottom. A single item
 * receives both.
 */
package cn.calterix.base.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(
    private val rect: Rect = Rect(),
    private val firstTop: Int = 0,
    private val lastBottom: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Skips the position lookup when there are no extra margins to add.
        if (firstTop == 0 && lastBottom == 0) {
            outRect.set(rect)
            return
        }
        val itemPosition = parent.getChildAdapterPosition(view)
        // Views without an adapter position get only the base margins.
        if (itemPosition == RecyclerView.NO_POSITION) {
            outRect.set(rect)
            return
        }
        var top = rect.top
        if (itemPosition == 0) {
            top += firstTop
        }
        var bottom = rect.bottom
        // A null adapter gives −1, which never matches a position, so no bottom extra is added.
        // Example: a base bottom of 8 with lastBottom 16 gives the last item 24.
        if (itemPosition == (parent.adapter?.itemCount ?: 0) - 1) {
            bottom += lastBottom
        }
        outRect.set(rect.left, top, rect.right, bottom)
    }
}
