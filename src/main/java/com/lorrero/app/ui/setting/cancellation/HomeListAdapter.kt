/*
 * Shows a list of homes for the cancellation screens in a RecyclerView, one row per
 * CancellationHomeItem. The adapter owns the list and hands it out by reference. Each bound row
 * fills in the home's name and address and may show an owner label. Tapping a row's roles area
 * opens CancellationRoleListActivity for that home.
 */
package com.lorrero.app.ui.setting.cancellation

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.cancellation.CancellationHomeItem

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 注销列表
 */
class HomeListAdapter(
    private val itemData: MutableList<CancellationHomeItem> = ArrayList()
) : RecyclerView.Adapter<HomeListAdapter.HomeListViewHolder>() {

    /**
     * Returns the backing list itself, not a copy, so changes made through it alter what the
     * adapter shows; nothing in this adapter calls a notify method after such changes.
     */
    fun getItemData(): MutableList<CancellationHomeItem> {
        return itemData
    }

    inner class HomeListViewHolder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {
        fun bindItemData(itemData: CancellationHomeItem) {
            with(contentView) {
                findViewById<TextView>(R.id.tvHomeName).text = itemData.name
                findViewById<TextView>(R.id.tvAddr).text = itemData.wholeAddress
                // The label is hidden first because row views are recycled; without this reset a
                // row could keep the owner label of a home bound to it earlier.
                findViewById<TextView>(R.id.tvOwnerTip).visibility = View.GONE
                // The label shows only when CancellationHomeListActivity.isChangedOwner returns a
                // non-null value for this home id, and userName is read from that value.
                CancellationHomeListActivity.isChangedOwner(itemData.id)?.apply {
                    findViewById<TextView>(R.id.tvOwnerTip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvOwnerTip).text = "户主:$userName"
                }
                findViewById<LinearLayout>(R.id.itemRoles).onClick {
                    Intent(
                        context,
                        CancellationRoleListActivity::class.java
                    ).run {
                        // Passes this row's home id and owner id under the keys homeID and
                        // ownUserId; the listener captures the item from this bind, so a recycled
                        // row opens the home it currently shows.
                        putExtra("homeID", itemData.id)
                        putExtra("ownUserId", itemData.ownUserId)
                        context.startActivity(this)
                    }
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_cancellation_home, parent, false)
        return HomeListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: HomeListViewHolder, position: Int) {
        holder.bindItemData(itemData[position])
    }

    override fun getItemCount(): Int {
        return itemData.size
    }
}
