/*
 * Lists device types from devList, each row showing the type's name and an icon that Glide loads
 * from the type's icon value. Only the cl_add_tv area of a row responds to taps. A tap opens
 * SelectBrandActivity for that type with the adapter's deviceId. devList is read by position, so
 * whoever changes it must notify the adapter.
 */
package com.lorrero.app.ui.room.irrc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.irrc.DeviceType

import com.lorrero.app.R
import com.lorrero.app.ui.room.irrc.SelectBrandActivity
import com.bumptech.glide.Glide

class DeviceTypeAdapter(
    val devList: MutableList<DeviceType> = mutableListOf()
) :
    RecyclerView.Adapter<DeviceTypeAdapter.ViewHolder>() {
    /**
     * Read when the tap happens, so a value set after binding still reaches later taps.
     */
    var deviceId:String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_type, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(devList[position])
    }

    override fun getItemCount(): Int = devList.size

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(itemData: DeviceType) {
            itemView.findViewById<TextView>(R.id.tv_device_name).text = itemData.deviceName
            // Glide binds the request to the ImageView, so this load replaces any earlier request
            // left on a recycled row.
            Glide.with(itemView.context).load(itemData.icon).into(itemView.findViewById<ImageView>(R.id.iv_device_icon))
            itemView.findViewById<ConstraintLayout>(R.id.cl_add_tv)
                .setOnClickListener {
                    itemView.context.startActivity(SelectBrandActivity.generalIntent(itemView.context,deviceId,itemData))
                }
        }
    }
}
