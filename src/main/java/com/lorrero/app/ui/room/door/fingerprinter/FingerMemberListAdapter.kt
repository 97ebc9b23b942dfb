/*
 * Shows fingerprint home users as rows of relation and mobile number with a selection marker, and
 * keeps at most one row selected. Selection state is stored on the entries in itemList, so
 * rebinding a recycled row redraws its marker from the data. A tap clears every selected entry,
 * marks the tapped one and refreshes the changed rows; getSelectUserID then reads the choice back.
 */
package com.lorrero.app.ui.room.door.fingerprinter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.airControl.FingerHomeUserData

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class FingerMemberListAdapter(val itemList: MutableList<FingerHomeUserData> = arrayListOf()) :
    RecyclerView.Adapter<FingerMemberListAdapter.FingerMemberListAdapterViewHolder>() {

    var onItemClick: (() -> Unit)? = null

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FingerMemberListAdapterViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_safe_door_finger_editor_menber, parent, false)

        return FingerMemberListAdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FingerMemberListAdapterViewHolder, position: Int) {
        holder.bindData(itemList[position])
    }

    /**
     * Returns the first selected entry itself, not an ID, or null when nothing is selected.
     */
    fun getSelectUserID() = this.itemList.find {
        return@find it.isSelected
    }

    inner class FingerMemberListAdapterViewHolder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {
        fun bindData(itemData: FingerHomeUserData) {
            contentView.findViewById<TextView>(R.id.tvUserName).text = itemData.relation
            contentView.findViewById<TextView>(R.id.tvPhone).text = itemData.mobile
            val selectView = contentView.findViewById<ImageView>(R.id.ivSelected)
            selectView.isSelected = itemData.isSelected
            // The listener is set again on each bind, so it always refers to the entry currently
            // bound to this row.
            contentView.onClick {
                // Clearing every other selection first keeps the list single-select.
                itemList.forEachIndexed { index, _itemData ->
                    if (_itemData.isSelected) {
                        _itemData.isSelected = false
                        notifyItemChanged(index)
                    }
                }
                itemData.isSelected = true
                notifyItemChanged(layoutPosition)
            }
        }
    }
}
