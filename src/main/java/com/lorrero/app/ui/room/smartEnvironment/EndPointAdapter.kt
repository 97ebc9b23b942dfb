/*
 * Shows one list row per virtual device, with its name and six environment readings.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the device at that position to
 * the holder. bindItemData then fills every text field from that device's attribute list.
 * itemDataList is the backing list and is read directly by position, so callers that change it
 * must notify the adapter before the list redraws.
 */
package com.lorrero.app.ui.room.smartEnvironment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.VirtualDeviceInfo

import com.lorrero.app.R

class EndPointAdapter(val fragmentManager: FragmentManager,val itemDataList: MutableList<VirtualDeviceInfo> = mutableListOf()) : RecyclerView.Adapter<EndPointAdapter.EndPointViewHolder>() {

    inner class EndPointViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        /**
         * Set by bindItemData so that getAttrValue reads the device this row currently shows.
         */
        private var deviceData: VirtualDeviceInfo? = null

        /**
         * Returns the value of the first attribute whose key equals attrKey. It returns an empty
         * string when the device or its attribute list is null, and "--" when no key matches; for
         * example, a missing CO2 entry renders as "--ppm".
         */
        private fun getAttrValue(attrKey: String): String {
            val deviceAttrList = deviceData?.deviceAttrList ?: return ""
            for (deviceAttr in deviceAttrList) {
                if (deviceAttr.deviceAttrKey == attrKey) {
                    return deviceAttr.deviceAttrValue
                }
            }

            return "--"
        }

        fun bindItemData( itemData: VirtualDeviceInfo) {
            this.deviceData = itemData

            contentView.findViewById<TextView>(R.id.tvName).text = itemData.name

            // Both branches set every view, including tvOffline's visibility, because a recycled
            // holder still shows whatever the previous device bound into it.
            if (itemData.status == "offline") {
                contentView.findViewById<TextView>(R.id.tvOffline).visibility = View.VISIBLE
                contentView.findViewById<TextView>(R.id.tvTemp).text = "--℃"
                contentView.findViewById<TextView>(R.id.tvShiDu).text = "--%"
                contentView.findViewById<TextView>(R.id.tvCO2).text = "--ppm"
                contentView.findViewById<TextView>(R.id.tvPM25).text = "--μg/m³"
                contentView.findViewById<TextView>(R.id.tvTVOC).text = "--μg/m³"
                contentView.findViewById<TextView>(R.id.tvJiaQuan).text = "--μg/m³"
            } else {
                contentView.findViewById<TextView>(R.id.tvOffline).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.tvTemp).text = "${getAttrValue("Temperature")}℃"
                contentView.findViewById<TextView>(R.id.tvShiDu).text = "${getAttrValue("Humidity")}%"
                contentView.findViewById<TextView>(R.id.tvCO2).text = "${getAttrValue("CO2")}ppm"
                contentView.findViewById<TextView>(R.id.tvPM25).text = "${getAttrValue("PM25")}μg/m³"
                contentView.findViewById<TextView>(R.id.tvTVOC).text = "${getAttrValue("TVOC")}μg/m³"
                contentView.findViewById<TextView>(R.id.tvJiaQuan).text = "${getAttrValue("CH2O")}μg/m³"
            }

        }

    }

    override fun getItemCount(): Int {
        return itemDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EndPointViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wu_heng_new,parent,false)
        return EndPointViewHolder(view)
    }

    override fun onBindViewHolder(holder: EndPointViewHolder, position: Int) {
        // position comes from the RecyclerView and stays below the size that getItemCount reports
        // for itemDataList.
        holder.bindItemData(itemDataList[position])
    }

}
