/*
 * Shows fingerprint entries as rows with number, nickname, role name and role icon, and passes a
 * tapped row's item to onItemClick. The owner fills the public mutable itemList and calls
 * notifyDataSetChanged itself; the adapter reads that list on every count and bind.
 */
package com.lorrero.app.ui.room.door.fingerprinter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.airControl.FingerItemData

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

class FingerListAdapter(
    val itemList: MutableList<FingerItemData> = mutableListOf()
) : RecyclerView.Adapter<FingerListAdapter.FingerListViewHolder>() {

    // 声明点击事件回调变量
    var onItemClick: ((FingerItemData) -> Unit)? = null

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FingerListViewHolder {
        return FingerListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_safe_door_finger_list, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: FingerListViewHolder, position: Int) {
        holder.bindData(itemList[position])
    }

    inner class FingerListViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bindData(itemData: FingerItemData) {
            contentView.findViewById<TextView>(R.id.tvFingerNumber).text = "指纹编号：${itemData.deviceUserId}"
            contentView.findViewById<TextView>(R.id.tvUserName).text = itemData.nickName
            contentView.findViewById<TextView>(R.id.tvRole).text = itemData.getRoleName()
            // The owner icon is set on every bind so that a recycled holder last used for a member
            // row does not keep the member icon; only relationRole 1 switches it.
            contentView.findViewById<ImageView>(R.id.ivRoleType).setBackgroundResource(R.drawable.ic_family_owner)
            if (itemData.relationRole == 1) {
                contentView.findViewById<ImageView>(R.id.ivRoleType).setBackgroundResource(R.drawable.ic_family_member)
            }
            // The lambda captures the item bound here, so a tap reports this row's current data.
            contentView.onClick {
                // 在点击事件中调用回调
                onItemClick?.invoke(itemData)
            }
        }
    }
}
