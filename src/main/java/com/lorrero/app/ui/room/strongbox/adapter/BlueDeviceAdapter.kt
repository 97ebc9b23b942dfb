/*
 * Lists scanned Bluetooth devices in a RecyclerView, showing a state label on rows whose device
 * has a stored GATT connection and shading the last tapped row. Connection callbacks add or drop
 * entries in a map keyed by device address, then refresh only the matching row. Binding reads that
 * map to decide the label. A tap first drops any stored connection for that device, then moves the
 * highlight and reports the tap through onItemClick.
 */
package com.lorrero.app.ui.room.strongbox.adapter

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.dev.handler.strongbox.bluetooth.connect.OnBluetoothConnectListener

import com.lorrero.app.R
import com.qmuiteam.qmui.kotlin.onClick
import kotlinx.android.synthetic.main.item_bluetooth_device.view.*

class BlueDeviceAdapter(
    private val itemList: MutableList<BluetoothDevice> = mutableListOf()
) : RecyclerView.Adapter<BlueDeviceAdapter.Holder>(),
    OnBluetoothConnectListener {

    var onItemClick: OnItemClick? = null
    // Layout position of the last tapped row; -1 matches no position, so nothing is shaded at
    // first.
    private var clickIndex = -1
    // Keyed by device address. Having a key is what bindState treats as connected, and saveGatt
    // keeps only the first gatt stored for each address.
    private val bluetoothGattMap = mutableMapOf<String, BluetoothGatt>()

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bluetooth_device,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(itemList[position])
    }

    fun getItemList(): MutableList<BluetoothDevice> {
        return itemList
    }

    inner class Holder(val contentView: View) :
        RecyclerView.ViewHolder(contentView) {
        fun bind(itemData: BluetoothDevice) {
            contentView.apply {
                val name = itemData.name
                // Uses the address when the name is null or empty.
                tvName.text = if (TextUtils.isEmpty(name)) itemData.address else name
                // Hidden first because holders are recycled; bindState shows it again only for
                // addresses found in the map.
                tvState.visibility = View.GONE
                bindState(itemData, this)
                onClick {
                    // layoutPosition is read when the click happens, so it is still correct after
                    // the list shifts.
                    onConnectBluetooth(layoutPosition, itemData)
                }

                // Reset to white before the highlight check for the same recycling reason, or a
                // reused holder would keep the grey.
                itemBluetooth.setBackgroundColor(Color.WHITE)
                if (layoutPosition == clickIndex){
                    itemBluetooth.setBackgroundColor(Color.parseColor("#F5F5F5"))
                }
            }
        }

        private fun bindState(itemData: BluetoothDevice, contentView: View) {
            for (entry in bluetoothGattMap) {
                val key = entry.key
                if (key == itemData.address) {
                    contentView.tvState.visibility = View.VISIBLE
                    return
                }
            }
        }
    }

    fun addDevice(device: BluetoothDevice) {
        val name = device.name
        // Devices with other names are skipped. Nothing is notified here and duplicates are not
        // checked, so the list on screen changes only after a later notify call.
        if (name.startsWith("BSPH")) {
            itemList.add(device)
        }
    }

    fun clear() {
        itemList.clear()
        notifyDataSetChanged()
    }


    internal fun onConnectBluetooth(
        layoutPosition: Int,
        bluetoothDevice: BluetoothDevice
    ) {
        // 如果在连接名单内, 就断开之前的连接
        if (bluetoothGattMap.containsKey(bluetoothDevice.address)) {
            // Removing the entry here updates the row at once instead of waiting for the
            // disconnect callback.
            bluetoothGattMap[bluetoothDevice.address]?.disconnect()
            bluetoothGattMap.remove(bluetoothDevice.address)
            notifyItemChanged(layoutPosition)
        }
        clickIndex = layoutPosition
        // A full refresh is needed because both the old and the new highlighted rows must be
        // rebound.
        notifyDataSetChanged()
        onItemClick?.onItemClick(layoutPosition, bluetoothDevice)
    }


    interface OnItemClick {
        fun onItemClick(position: Int, itemData: BluetoothDevice)
    }


    override fun onBluetoothConnect(gatt: BluetoothGatt, status: Int) {
        saveGatt(gatt)
    }

    override fun onBluetoothConnectFail(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int
    ) {
        removeGatt(gatt)
    }

    override fun onBluetoothDisConnect(gatt: BluetoothGatt, status: Int, newState: Int) {
        removeGatt(gatt)
    }

    private fun saveGatt(gatt: BluetoothGatt) {
        // A repeat connect for an address already in the map changes nothing and refreshes no row.
        if (bluetoothGattMap.containsKey(gatt.device.address)) return
        bluetoothGattMap[gatt.device.address] = gatt
        // The gatt is stored even if no listed device matches; the scan stops at the first match.
        for ((index, value) in itemList.withIndex()) {
            if (value.address == gatt.device.address) {
                notifyItemChanged(index)
                return
            }
        }
    }

    private fun removeGatt(gatt: BluetoothGatt) {
        bluetoothGattMap.remove(gatt.device.address)
        for ((index, value) in itemList.withIndex()) {
            if (value.address == gatt.device.address) {
                notifyItemChanged(index)
                return
            }
        }
    }
}
