/*
 * Lists EZDeviceRecordFile entries under a fixed header row that shows how many entries mData
 * holds. Adapter position 0 is always the header, and position p holds mData[p - 1]. Callers fill
 * mData and set onClick to react when a row is tapped.
 */
package com.lorrero.app.ui.ez

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calterix.base.ui.RvListener
import cn.calterix.base.utils.setClick
import com.lorrero.app.R
import com.videogo.openapi.bean.EZDeviceRecordFile

class MonitorListHeaderAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with 0, the adapter position, and the tapped record file.
     */
    var onClick: RvListener<EZDeviceRecordFile>? = null
    /**
     * Filled by callers; the header count and item count both come from its size.
     */
    val mData: MutableList<EZDeviceRecordFile> = mutableListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_monitor_title, parent, false)
                Header(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_monitor, parent, false)
                Holder(view)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0 && holder is Header) {
            holder.tvTitle.text = "设备数 ${mData.size}"
        } else if (holder is Holder) {

        }
    }

    /**
     * The extra slot is the header, so an empty list still shows a header with count 0.
     */
    override fun getItemCount(): Int = mData.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    inner class Header(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {

        private val clItemV: View = view.findViewById(R.id.clItemV)
        val tvDeviceName: TextView = view.findViewById(R.id.tvDeviceName)
        val tvBelongRoom: TextView = view.findViewById(R.id.tvBelongRoom)

        init {
            @Suppress("unchecked_cast")
            setClick(clItemV) { onClick?.on(0, adapterPosition, mData[adapterPosition - 1]) }
        }
    }
}
