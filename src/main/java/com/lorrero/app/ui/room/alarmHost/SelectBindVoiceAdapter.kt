/*
 * Adapter that inflates one item_bind_alarm_voice row per string in its mutable item list, which
 * callers may supply or leave empty.
 */
package com.lorrero.app.ui.room.alarmHost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R

/**
 * 绑定警报测试音频
 */
class SelectBindVoiceAdapter(val itemData: MutableList<String> = mutableListOf()) : RecyclerView.Adapter<SelectBindVoiceAdapter.ViewHolder>() {

    inner class ViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bindItemData(itemData: String) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with attachToRoot false, since RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bind_alarm_voice, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItemData(itemData[position])
    }

    /**
     * Returns zero for an empty list, so no rows are created.
     */
    override fun getItemCount(): Int {
        return itemData.size
    }

}
