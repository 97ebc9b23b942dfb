package com.lorrero.app.ui.room.wardrobe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.OnRvItemClickedListener

/**
 * Grid of wardrobe modes. The running mode (updateSelectedPos, -1 for none) shows selected with
 * its white icon.
 */
class WardAdapter(
    private val list: List<WardrobeMode>,
    private val ctx: Context,
    private val listener: OnRvItemClickedListener<WardrobeMode, WardAdapter>
) : RecyclerView.Adapter<WardAdapter.VH>() {

    private var selectedPos = -1

    fun updateSelectedPos(pos: Int) {
        selectedPos = pos
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(ctx).inflate(R.layout.item_wardrobe_mode, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val mode = list[position]
        val selected = position == selectedPos
        holder.itemView.isSelected = selected
        holder.ivMode.setImageResource(if (selected) mode.resIdWhite else mode.resId)
        holder.tvMode.text = mode.name
        holder.itemView.setOnClickListener { listener.onItemClick(it, this, mode, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val ivMode: ImageView = v.findViewById(R.id.ivMode)
        val tvMode: TextView = v.findViewById(R.id.tvMode)
    }
}
