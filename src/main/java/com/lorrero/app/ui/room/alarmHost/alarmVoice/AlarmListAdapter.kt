/*
 * Feeds a RecyclerView one row per string in itemData, inflating item_alarm_voice for each row and
 * passing the string at that row's position to the row's view holder.
 */
package com.lorrero.app.ui.room.alarmHost.alarmVoice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.R

/**
 * The row count is itemData.size, so the default empty list shows no rows.
 */
class AlarmListAdapter(val itemData: List<String> = arrayListOf()) :
    RecyclerView.Adapter<AlarmListAdapter.AlarmListViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmListViewHolder {
        return AlarmListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_alarm_voice,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: AlarmListViewHolder, position: Int) {
        holder.bindItemData(itemData[position])
    }

    override fun getItemCount(): Int {
        return itemData.size
    }

    inner class AlarmListViewHolder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {

        fun bindItemData(itemData: String) {
        }


    }

}
