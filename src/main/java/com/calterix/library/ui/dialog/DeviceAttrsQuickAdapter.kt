/*
 * Binds each ItemData row of a dialog list. It sets the row's title, hides the bottom divider on
 * the last row only, and attaches a click listener that ignores repeat clicks within 800 ms and
 * hands the item and dialog to the shared callback.
 */
package com.calterix.library.ui.dialog

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.R
import com.calterix.library.model.ItemData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.jvm.internal.Ref

class DeviceAttrsQuickAdapter(
    private val block: (ItemData, MaterialDialog) -> Unit,
    private val dialog: Ref.ObjectRef<MaterialDialog>,
    layoutId: Int
) : BaseQuickAdapter<ItemData, BaseViewHolder>(layoutId) {

    init {
        setHasStableIds(true)
    }

    override fun convert(holder: BaseViewHolder, item: ItemData) {
        holder.getView<TextView>(R.id.tv_item_title).text = item.title
        // Example: with 3 items, rows 0 and 1 show the divider and row 2 hides it.
        holder.getView<View>(R.id.view_bottom).visibility =
            if (holder.adapterPosition == data.size - 1) View.GONE else View.VISIBLE
        // A new listener is created on every bind, so a click passes the item most recently bound
        // to this row.
        holder.itemView.setOnClickListener(
            DeviceAttrsClickListener(
                holder.itemView,
                800,
                block,
                item,
                dialog
            )
        )
    }
}
