/*
 * Renders one row per NewWinItem, showing a looper label and six readings with their units, or
 * dashes for every reading while the device is marked offline. The activity owns the contents of
 * itemData: it mutates the list directly and calls notifyDataSetChanged itself. showOnline and
 * showOffline flip the isOnLine flag and rebind every row.
 */
package com.lorrero.app.ui.room

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrero.app.R

/**
 * itemData is a mutable list shared with the caller, and changes to it appear only after the
 * caller notifies the adapter.
 */
class WuHengAdapter(val itemData: MutableList<NewWinItem> = mutableListOf()) :
    RecyclerView.Adapter<WuHengAdapter.WhHengViewHolder>() {
    /**
     * Read at bind time, so a change shows only after a rebind, which showOnline and showOffline
     * trigger.
     */
    @Volatile
    private var isOnLine = true

    inner class WhHengViewHolder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {
        fun bindData(itemData: NewWinItem) {
            // Values are shown as stored with a unit appended, so XfAirInTem "25" shows as "25℃"
            // and an empty value shows the unit alone.
            if (isOnLine) {
                contentView.findViewById<TextView>(R.id.tvName).text =
                    "回风末端${itemData.looperIndex}"
                contentView.findViewById<TextView>(R.id.tvTemp).text =
                    "${itemData.XfAirInTem}℃"
                contentView.findViewById<TextView>(R.id.tvShiDu).text =
                    "${itemData.XfAirInHum}%"
                contentView.findViewById<TextView>(R.id.tvJiaQuan).text =
                    "${itemData.XfAirInCH2O}μg/m³"
                contentView.findViewById<TextView>(R.id.tvPM25).text =
                    "${itemData.XfAirInPM25}μg/m³"
                contentView.findViewById<TextView>(R.id.tvTVOC).text =
                    "${itemData.XfAirInTVOC}μg/m³"
                contentView.findViewById<TextView>(R.id.tvCO2).text =
                    "${itemData.XfAirInCO2}ppm"
            } else {
                // Offline rows keep the looper label but blank out every reading.
                contentView.findViewById<TextView>(R.id.tvName).text =
                    "回风末端${itemData.looperIndex}"
                contentView.findViewById<TextView>(R.id.tvTemp).text = "--"
                contentView.findViewById<TextView>(R.id.tvShiDu).text = "--"
                contentView.findViewById<TextView>(R.id.tvJiaQuan).text = "--"
                contentView.findViewById<TextView>(R.id.tvPM25).text = "--"
                contentView.findViewById<TextView>(R.id.tvTVOC).text = "--"
                contentView.findViewById<TextView>(R.id.tvCO2).text = "--"
            }
        }
    }

    override fun getItemCount() = itemData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhHengViewHolder {
        val view = View.inflate(parent.context, R.layout.item_wu_heng, null)
        return WhHengViewHolder(view)
    }

    override fun onBindViewHolder(holder: WhHengViewHolder, position: Int) {
        holder.bindData(itemData[position])
    }

    fun showOnline() {
        isOnLine = true
        notifyDataSetChanged()
    }

    fun showOffline() {
        isOnLine = false
        notifyDataSetChanged()
    }
}
