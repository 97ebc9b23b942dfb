/*
 * Shows Bluetooth devices in a RecyclerView, one row per device. Each row shows the device name,
 * plus a state label only when the device's address is a key in the connection map. A click passes
 * the row position, this adapter and the device to the listener. Both update methods replace their
 * list or map and redraw every row.
 */
package com.calterix.ck.cookbook.view.tool.adapter

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrero.app.R

class BtAdapter(private val listener: OnItemClickListener, private var data: List<BluetoothDevice>) :
    RecyclerView.Adapter<BtVh>() {
    /**
     * Keyed by device address. It starts empty, so no state label shows until onNewConnection
     * supplies a map.
     */
    private var addrs: Map<String, BluetoothGatt> = mapOf()

    interface OnItemClickListener {
        fun onItemClicked(pos: Int,adapter: BtAdapter, data: BluetoothDevice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BtVh {
        return BtVh(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bt,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BtVh, position: Int) {
        data[position].apply {
            val addr = address
            val name = name

            holder.tvState.visibility = if (addrs.contains(addr)) View.VISIBLE else View.GONE
            holder.tvName.text = String.format("%s", name)
            // Each bind sets the tag and click listener again, so a recycled view reports the row
            // it now shows.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener {
                listener.onItemClicked(it.tag as Int,this@BtAdapter, this)
            }
        }
    }

    fun updateNewData(newData: List<BluetoothDevice>){
        data = newData
        this.notifyDataSetChanged()
    }

    fun onNewConnection(newList: MutableMap<String, BluetoothGatt>) {
        addrs = newList
        this.notifyDataSetChanged()
    }


}
