/*
 * RecyclerView adapter that shows one item_play_record row per string in its public mutable list,
 * which a caller may pass in or leave as an empty list.
 */
package com.lorrero.app.ui.room.alarmHost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R

class PlayRecordAdapter(val itemData: MutableList<String> = mutableListOf()) :
    RecyclerView.Adapter<PlayRecordAdapter.PlayRecordViewHolder>() {

    inner class PlayRecordViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bindItemData(itemData: String) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayRecordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_play_record, parent, false)
        return PlayRecordViewHolder(view)
    }

    /**
     * Looks up the string at this position and hands it to the holder; getItemCount returns the
     * list size, so the position stays within the list.
     */
    override fun onBindViewHolder(holder: PlayRecordViewHolder, position: Int) {
        holder.bindItemData(itemData[position])
    }

    override fun getItemCount(): Int {
        return itemData.size
    }
}
