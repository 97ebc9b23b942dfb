/*
 * Drags book tags by reordering the BookTagAdapter's own itemList in place and reports the order
 * once, when the finger is released. onMove changes the list and sets moved, and clearView reads
 * and resets that flag. So many onMove steps in one drag lead to a single onMoved call.
 */
package com.lorrero.app.ui.room.bookCase.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.bookcase.BookTagItem
import java.util.Collections

/**
 * Drag to reorder the book tags of the recyclerView's BookTagAdapter. The first two tags stay in
 * place; when a drag that moved a tag ends, onMoved gets the whole list in its new order.
 */
class ItemTouchCallback(
    private val recyclerView: RecyclerView,
    private val onMoved: (List<BookTagItem>) -> Unit
) : ItemTouchHelper.Callback() {

    private var moved = false

    /**
     * This is read again on each use, so a missing adapter or one of another type makes onMove
     * refuse the move and clearView skip the callback.
     */
    private val tagAdapter: BookTagAdapter? get() = recyclerView.adapter as? BookTagAdapter

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.adapterPosition <= 1) return makeMovementFlags(0, 0)
        val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(drag, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = tagAdapter ?: return false
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from <= 1 || to <= 1) return false
        // Rotating the sublist shifts the items between the two positions by one place; for
        // example, moving from 2 to 4 in [a,b,c,d,e] rotates [c,d,e] to [d,e,c], which gives
        // [a,b,d,e,c].
        if (from < to) Collections.rotate(adapter.itemList.subList(from, to + 1), -1)
        else Collections.rotate(adapter.itemList.subList(to, from + 1), 1)
        adapter.notifyItemMoved(from, to)
        moved = true
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (moved) {
            moved = false
            tagAdapter?.let { onMoved(it.itemList) }
        }
    }
}
