/*
 * Binds each SimpleSelection to a row that shows its getSimpleSelectName text.
 */
package com.lorrero.app.ui.base

import cn.calterix.base.data.model.SimpleSelection

import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SimpleSelectAdapter :
    BaseQuickAdapter<SimpleSelection, BaseViewHolder>(R.layout.item_room_select, ArrayList()) {
    override fun convert(holder: BaseViewHolder, item: SimpleSelection) {
        holder.setText(R.id.tvTitle, item.getSimpleSelectName())
        // The last row hides tvShadow: with 3 items, positions 0 and 1 show it and position 2
        // hides it.
        holder.setGone(R.id.tvShadow, holder.adapterPosition == itemCount - 1)
    }
}
