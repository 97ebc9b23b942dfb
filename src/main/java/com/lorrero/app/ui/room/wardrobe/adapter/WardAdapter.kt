/*
 * Binds a fixed list of WardrobeMode entries into item_wardrobe rows and forwards taps on a row's
 * switch or settings icon to one listener, along with the mode and the row's position. The
 * selected row is kept only in this adapter, so the caller must call updateSelectedPos again after
 * any state change.
 */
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
 * Grid of wardrobe modes. The running mode (updateSelectedPos, -1 for none) shows its switch on
 * and its white icon.
 */
class WardAdapter(
    private val list: List<WardrobeMode>,
    private val ctx: Context,
    private val listener: OnRvItemClickedListener<WardrobeMode, WardAdapter>
) : RecyclerView.Adapter<WardAdapter.VH>() {

    /**
     * -1 matches no position, so no row shows as running until updateSelectedPos is called.
     */
    private var selectedPos = -1

    fun updateSelectedPos(pos: Int) {
        selectedPos = pos
        // A full rebind is needed because both the old and the new selected rows change; moving
        // from 2 to 5 redraws row 2 as off and row 5 as on.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(ctx).inflate(R.layout.item_wardrobe, parent, false))

    /**
     * The switch and the settings icon both report through the listener, which tells them apart
     * by view id.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val mode = list[position]
        val selected = position == selectedPos
        // Both branches reset state on every bind, so a recycled holder never keeps the switch or
        // white icon of the row it showed before.
        holder.ivSwitcher.isSelected = selected
        holder.ivType.setImageResource(if (selected) mode.resIdWhite else mode.resId)
        holder.tvName.text = mode.name
        // The position is read at tap time rather than bind time, so it tracks moves; RecyclerView
        // reports -1 if the holder has been detached.
        holder.ivSwitcher.setOnClickListener { listener.onItemClick(it, this, mode, holder.adapterPosition) }
        holder.ivSet.setOnClickListener { listener.onItemClick(it, this, mode, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = list.size

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val ivType: ImageView = v.findViewById(R.id.ivType)
        val ivSwitcher: ImageView = v.findViewById(R.id.ivSwitcher)
        val tvName: TextView = v.findViewById(R.id.tvName)
        val ivSet: ImageView = v.findViewById(R.id.ivSet)
    }
}
