/*
 * A RecyclerView adapter that shows SelectorItem names and lets the user pick one or several of
 * them by changing each item's isSelected flag in place. The inner view holder binds each row: it
 * colours the name from isSelected and isEnable, and sets the tick icon from isMutilSelect. A
 * click on an enabled row goes to onSingleSelect or onMutilSelect, which update the flags and
 * rebind the affected rows. Single mode reports the choice through onItemClick, while multi-mode
 * callers read getMutilSelectedItem.
 */
package com.lorrero.app.ui.room.airConditioningWindow

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class ListSelectorAdapter(val fragment: Fragment, private val itemList: MutableList<SelectorItem> = ArrayList()) : RecyclerView.Adapter<ListSelectorAdapter.ListSelectorViewHolder>() {
    /**
     * Read on every bind and click. When true, rows toggle independently and the icon uses the
     * checkbox drawable; otherwise picking a row clears the others.
     */
    var isMutilSelect = false
    /**
     * Called only from single-select clicks, after the flags are updated, with the item and its
     * layout position.
     */
    var onItemClick: ((SelectorItem, Int) -> Unit)? = null

    /**
     * Returns the backing list itself, not a copy, so changes made by callers show up in
     * getItemCount and binding.
     */
    fun getItemList() = itemList

    /**
     * Collects the items whose isSelected is true, in list order; returns an empty list when none
     * are selected.
     */
    fun getMutilSelectedItem(): List<SelectorItem> {
        val itemList = mutableListOf<SelectorItem>()
        for (item in this.itemList) {
            if (item.isSelected) {
                itemList.add(item)
            }
        }

        return itemList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListSelectorViewHolder {
        val itemView = View.inflate(parent.context, R.layout.item_list_selector, null)
        return ListSelectorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ListSelectorViewHolder, position: Int) {
        val itemData = itemList[position]
        holder.bindData(itemData)
    }

    override fun getItemCount() = itemList.size

    inner class ListSelectorViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        fun bindData(itemData: SelectorItem) {
            if (isMutilSelect) {
                contentView.findViewById<ImageView>(R.id.ivSelected).setBackgroundResource(R.drawable.sel_check)
            } else {
                contentView.findViewById<ImageView>(R.id.ivSelected).setBackgroundResource(R.drawable.ic_tick_black)
            }
            contentView.findViewById<TextView>(R.id.tvName).text = itemData.attrName

            //选中高亮
            if (itemData.isSelected) {
                contentView.findViewById<TextView>(R.id.tvName)
                    .setTextColor(contentView.context.resources.getColor(R.color.app_main))
            } else {
                contentView.findViewById<TextView>(R.id.tvName)
                    .setTextColor(contentView.context.resources.getColor(R.color.font_normal))
            }

            //不可用
            if (!itemData.isEnable) {
                // Applied after the selection colour, so a disabled item shows the sub colour even
                // when it is selected.
                contentView.findViewById<TextView>(R.id.tvName)
                    .setTextColor(contentView.context.resources.getColor(R.color.font_sub))
            }

            if(isMutilSelect) {
                // In multi mode the icon stays visible, and its selected state drives the checkbox
                // drawable.
                contentView.findViewById<ImageView>(R.id.ivSelected).isSelected = itemData.isSelected
            } else {
                // Hidden first and shown again only for the selected row, because holders are
                // reused and may still show a previous item's tick.
                contentView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
                if(itemData.isSelected) {
                    contentView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
                }
            }
            // The listener is replaced on every bind and reads layoutPosition at click time, so it
            // targets the row's current position.
            contentView.onClick {
                if (itemData.isEnable) {
                    if(isMutilSelect) {
                        onMutilSelect(itemData, layoutPosition)
                    } else {
                        onSingleSelect(itemData, layoutPosition)
                    }
                }else{
                    SnackbarExtUtils.showTipView(fragment,"设备故障，模式不可用")
                }
            }
        }

        /**
         * 多选
         */
        private fun onMutilSelect(itemData: SelectorItem, layoutPosition: Int) {
            // Toggles every item whose attrName equals the clicked one, so items sharing a name
            // flip together, but only the clicked row is redrawn.
            itemList.forEach {
                if (it.attrName == itemData.attrName) {
                    it.isSelected = !it.isSelected
                    notifyItemChanged(layoutPosition)
                }
            }
        }

        /**
         * 单选
         */
        private fun onSingleSelect(itemData: SelectorItem, layoutPosition: Int) {
            // Clears and redraws each selected item by index before marking the clicked one. For
            // example, with item 2 selected and item 4 clicked, rows 2 and 4 are redrawn and only
            // item 4 ends selected.
            itemList.forEachIndexed { index, item ->
                if (item.isSelected) {
                    item.isSelected = false
                    notifyItemChanged(index)
                }
            }

            itemData.isSelected = true
            notifyItemChanged(layoutPosition)

            onItemClick?.invoke(itemData, layoutPosition)
        }
    }
}
