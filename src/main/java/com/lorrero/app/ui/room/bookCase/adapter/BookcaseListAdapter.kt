/*
 * Lists bookcase devices by name with single selection: the selected device's name is drawn in the
 * app's main color and all others in the normal font color. A tap on a row first moves the
 * isSelected flag in itemList to that row through updateItemSelect, which refreshes the affected
 * rows. Only after that does it report the device and its position through onItemClick.
 */
package com.lorrero.app.ui.room.bookCase.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.bookcase.BookcaseDeviceItem
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class BookcaseListAdapter( val itemList: MutableList<BookcaseDeviceItem> = mutableListOf()) :
    RecyclerView.Adapter<BookcaseListAdapter.Holder>() {
    var onItemClick: ((BookcaseDeviceItem, Int) -> Unit)? = null
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            View.inflate(parent.context, R.layout.item_book_case, null)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var item = itemList[position];
        holder.bind(item)
    }

    inner class Holder
        (val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: BookcaseDeviceItem) {
            contentView.findViewById<TextView>(R.id.tvName).text = itemData.name
            // The normal color is set on every bind so that a recycled view does not keep the
            // highlight from an earlier row.
            contentView.findViewById<TextView>(R.id.tvName)
                .setTextColor(itemView.context.resources.getColor(R.color.font_normal))
            if (itemData.isSelected)
            {
                contentView.findViewById<TextView>(R.id.tvName)
                    .setTextColor(itemView.context.resources.getColor(R.color.app_main))
            }
            contentView.onClick {
                updateItemSelect(layoutPosition)
                onItemClick?.invoke(itemData, layoutPosition)
            }

        }


        // Clears every selected flag and notifies each cleared row, then selects selectedIndex;
        // tapping row 2 while row 0 is selected refreshes rows 0 and 2.
        private fun updateItemSelect(selectedIndex: Int) {
            itemList.forEachIndexed { index, bookcaseDeviceItem ->
                if (bookcaseDeviceItem.isSelected)
                {
                    bookcaseDeviceItem.isSelected = false
                    notifyItemChanged(index)

                }

            }
            itemList[selectedIndex].isSelected = true
            notifyItemChanged(selectedIndex)

        }

    }

}
