/*
 * Lists CookbookType names, marking selected the row whose adapter position equals
 * selectedPointer.
 */
package com.lorrero.app.ui.cookbook

import android.widget.TextView
import cn.calterix.base.data.vm.cookbook.entity.CookbookType
import com.lorrero.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CookbookTypeAdapter : BaseQuickAdapter<CookbookType, BaseViewHolder>(
    R.layout.item_cookbook_type,
    ArrayList()
) {
    var selectedPointer = 0

    override fun convert(holder: BaseViewHolder, item: CookbookType) {
        holder.getView<TextView>(R.id.tv_cookbook_type).apply {
            text = item.classificationName
            isSelected = holder.adapterPosition == selectedPointer
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the old row clears and the new one, e.g. position
     * 2, turns selected in one pass.
     */
    fun setSelectPointer(pointer:Int){
        selectedPointer = pointer
        notifyDataSetChanged()
    }
}
