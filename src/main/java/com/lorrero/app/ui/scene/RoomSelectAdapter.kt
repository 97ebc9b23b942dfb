/*
 * Lists room names for picking. The owner fills the public mData list before the adapter is shown.
 * A tap on a row's name is forwarded to the optional onClick listener with type 0, the row's
 * position and its room.
 */
package com.lorrero.app.ui.scene

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.getVisibility
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import android.view.View

class RoomSelectAdapter(val context: Context) : RecyclerView.Adapter<RoomSelectAdapter.Holder>() {
    val mData = mutableListOf<RoomListBeanItem>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_room_select, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tvName.text = mData[position].name
        // The shadow shows only on the last row; with 5 rooms, only position 4 passes true.
        holder.tvShadow.visibility = getVisibility(position == itemCount - 1)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    var onClick: RvListener<RoomListBeanItem>? = null

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvShadow = view.findViewById<TextView>(R.id.tvShadow)

        init {
            // adapterPosition is read when the click happens, so the listener gets the row's
            // current position. Nothing is called while onClick is null.
            setClick(tvName) { onClick?.on(0, adapterPosition, mData[adapterPosition]) }
        }

    }
}
