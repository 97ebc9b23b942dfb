/*
 * Lists unbound RFID tags with their compartment number and a checkbox, and lets one tag be chosen
 * at a time. Tapping a row moves the isSelected flag in itemList to that row and refreshes the
 * changed rows so their checkboxes update. It then calls the OnItemClick listener with the
 * position, and getSelectRfid later reads the chosen code back from the same flags.
 */
package com.lorrero.app.ui.room.bookCase.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.bookcase.UnbindRFID
import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class RFIDListAdapter(val itemList: MutableList<UnbindRFID> = mutableListOf()) :
    RecyclerView.Adapter<RFIDListAdapter.Holder>() {
    var onItemClick: OnItemClick? = null
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view =
            View.inflate(parent.context, R.layout.item_rfid_select, null)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var item = itemList[position];
        holder.bind(item)
    }

    inner class Holder
        (val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: UnbindRFID) {
            contentView.findViewById<TextView>(R.id.tvRFIDCode).text = itemData.rfid
            // num is shown one-based, so a num of 0 appears as 格子1.
            var id = itemData.num.toInt()
            contentView.findViewById<TextView>(R.id.tvNum)
                .text = "格子${id + 1}"
            contentView.findViewById<CheckBox>(R.id.checkbox)
                .isChecked = itemData.isSelected
            contentView.onClick {
                updateItemSelect(layoutPosition)
                onItemClick?.onItemClick(layoutPosition)

            }

        }


        // Same single-selection update as the bookcase list: every selected row is cleared and
        // notified before selectedIndex is set.
        private fun updateItemSelect(selectedIndex: Int) {
            itemList.forEachIndexed { index, bookcaseDeviceItem ->
                if (bookcaseDeviceItem.isSelected) {
                    bookcaseDeviceItem.isSelected = false
                    notifyItemChanged(index)

                }

            }
            itemList[selectedIndex].isSelected = true
            notifyItemChanged(selectedIndex)

        }

    }


    /**
     * Returns the rfid of the first selected row, or an empty string when no row is selected.
     */
    fun getSelectRfid(): String {
        itemList.forEach {
            if (it.isSelected) {
                return it.rfid
            }

        }
        return ""
    }

    /**
     * Reports only the tapped position, so the caller looks the item up in itemList.
     */
    interface OnItemClick {
        fun onItemClick(position: Int)
    }
}
