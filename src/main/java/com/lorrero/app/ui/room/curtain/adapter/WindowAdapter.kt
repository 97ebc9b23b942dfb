/*
 * Shows one row per DeviceAttrBeanItem in a RecyclerView and sends switch and pause taps to the
 * OnItemClick listener. Each row gets a window or roller icon, a shortened title and a switch
 * state from its item. The list is held by reference in itemDataList, so callers that change it
 * must also notify the adapter.
 */
package com.lorrero.app.ui.room.curtain.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.room.DeviceAttrBeanItem

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.item_window_control.view.*

class WindowAdapter(val itemDataList: MutableList<DeviceAttrBeanItem> = mutableListOf()) :
    RecyclerView.Adapter<WindowAdapter.ViewHolder>() {

    // Nullable, and taps are dropped silently while it is unset. It is read at tap time, so it can
    // be set after rows are bound.
    var onItemClick: OnItemClick? = null

    interface OnItemClick {

        fun onItemSwitchClick(position: Int, itemData: DeviceAttrBeanItem)
        fun onItemPauseClick(position: Int, itemData: DeviceAttrBeanItem)
    }

    inner class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bindItemData(itemData: DeviceAttrBeanItem) {
            // Keys that begin with "WindowFinal" get the window icon, and every other key, empty
            // included, gets the roller icon.
            if (itemData.deviceAttrKey.startsWith("WindowFinal")) {
                contentView.ivWindow.setBackgroundResource(R.drawable.ic_window)
            } else {
                contentView.ivWindow.setBackgroundResource(R.drawable.ic_roller)
            }
            // The title keeps the name up to and including its first digit: "Window2 Left" gives
            // index 6 and the title "Window2". A name with no digits gives its length, and minOf
            // caps the end so the whole name is shown.
            val numIndex = itemData.deviceAttrName.getNumIndex()
            contentView.tvTitle.text = itemData.deviceAttrName.subSequence(
                0,
                minOf(numIndex + 1, itemData.deviceAttrName.length)
            )
            // Only "1" marks the switch as selected.
            contentView.ivSwitch.isSelected =
                itemData.deviceAttrValue == "1"
            // Listeners are replaced on each bind so they capture the item now shown, and
            // layoutPosition is read when the view is tapped, not when it is bound.
            contentView.ivSwitch.onClick {
                onItemClick?.onItemSwitchClick(layoutPosition, itemData)
            }
            contentView.ivPause.onClick {
                onItemClick?.onItemPauseClick(layoutPosition, itemData)
            }
        }

        // Index of the first digit, or the length when there is none.
        private fun String.getNumIndex(): Int {
            this.forEachIndexed { index, c ->
                if (c in '0'..'9') {
                    return index
                }
            }
            return this.length
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val contentView = View.inflate(parent.context, R.layout.item_window_control, null)
        return ViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItemData(itemDataList[position])
    }

    override fun getItemCount(): Int {
        return itemDataList.size
    }
}
