/*
 * Shows the members of one home in a RecyclerView, one row per CancellationRoleItem, and marks the
 * member whose id equals ownUserId as the owner. Row taps and phone-icon taps are not handled
 * here. They are passed to the two callback fields, which the host sets after creating the
 * adapter.
 */
package com.lorrero.app.ui.setting.cancellation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.cancellation.CancellationRoleItem
import cn.calterix.base.utils.loadAvatar

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/**
 * 家庭成员列表
 */
class RoleListAdapter(
    val ownUserId:String,
    val itemData: MutableList<CancellationRoleItem> = ArrayList()
) : RecyclerView.Adapter<RoleListAdapter.RoleListViewHolder>() {
    /**
     * Called with the bound item when any part of the row is tapped; while it is null, taps do
     * nothing.
     */
    var onItemClick: ((CancellationRoleItem) -> Unit)? = null
    /**
     * Called with the member's mobile when the phone icon is tapped; the owner row hides that
     * icon, so it cannot fire for the owner.
     */
    var onItemCallPhone: ((String) -> Unit)? = null

    inner class RoleListViewHolder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {
        fun bindItemData(itemData: CancellationRoleItem) {
            with(contentView) {
                // The row title shows the member's relation field, not a name.
                findViewById<TextView>(R.id.tvName).text = itemData.relation
                // Both views are reset to the non-owner state on every bind because row views are
                // recycled; for example, a row that last showed the owner would otherwise keep the
                // owner tag and stay without the phone icon.
                findViewById<TextView>(R.id.itemOwner).visibility = View.GONE
                findViewById<ImageView>(R.id.ivPhone).visibility = View.VISIBLE
                // the home owner gets an owner tag instead of the phone button
                if (ownUserId==itemData.id){
                    findViewById<ImageView>(R.id.ivPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.itemOwner).visibility = View.VISIBLE
                }
                findViewById<QMUIRadiusImageView>(R.id.imgAvatar).loadAvatar(
                    itemData.headUrl
                )
                // Inside with, onClick applies to contentView itself, so the whole row is the tap
                // target; the callback is read at tap time, so setting it after binding still
                // takes effect.
                onClick {
                    onItemClick?.invoke(itemData)
                }
                findViewById<ImageView>(R.id.ivPhone).onClick {
                    onItemCallPhone?.invoke(itemData.mobile)
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_cancellation_role, parent, false)
        return RoleListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RoleListViewHolder, position: Int) {
        holder.bindItemData(itemData[position])
    }

    override fun getItemCount(): Int {
        return itemData.size
    }
}
