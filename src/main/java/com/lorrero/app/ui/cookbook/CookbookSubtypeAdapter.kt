/*
 * Lists CookbookSubType names and marks one row selected by adapter position; callers move the
 * selection with setSelectPointer, which redraws every row.
 */
package com.lorrero.app.ui.cookbook

import android.widget.TextView
import cn.calterix.base.data.vm.cookbook.entity.CookbookSubType
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CookbookSubtypeAdapter : BaseQuickAdapter<CookbookSubType, BaseViewHolder>(
    R.layout.item_cookbook_sub_type,
    ArrayList()
) {
    /**
     * Starts at 0, so the first row shows as selected before any call.
     */
    var selectedPointer = 0

    override fun convert(holder: BaseViewHolder, item: CookbookSubType) {
        holder.getView<TextView>(R.id.tv_cookbook_sub_type).apply {
            text = item.classificationName
            isSelected = holder.adapterPosition == selectedPointer
        }
    }

    fun setSelectPointer(pointer:Int){
        selectedPointer = pointer
        notifyDataSetChanged()
    }
}
