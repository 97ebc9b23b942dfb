/*
 * Shows the first page of a device's readings: temperature, humidity, CO2 and PM2.5. The host
 * assigns deviceData before the fragment is shown. onCreateView inflates the layout, and
 * onViewCreated then writes each reading from the device's attribute list.
 */
package com.lorrero.app.ui.room.smartEnvironment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.calterix.base.data.model.VirtualDeviceInfo

import com.lorrero.app.R

class ItemPageFragmentA : Fragment() {

    var deviceData: VirtualDeviceInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.page_wu_heng_1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For an offline device the fill-in is skipped, so the views keep whatever the layout
        // defines. A null deviceData does not count as offline and falls through.
        if (deviceData?.status == "offline") {
            return
        }
        requireView().findViewById<TextView>(R.id.tvTemp).text = ("${getAttrValue("Temperature")}℃")
        requireView().findViewById<TextView>(R.id.tvShiDu).text = ("${getAttrValue("Humidity")}%")
        requireView().findViewById<TextView>(R.id.tvCO2).text = ("${getAttrValue("CO2")}mg/m³")
        requireView().findViewById<TextView>(R.id.tvPM25).text = ("${getAttrValue("PM25")}μg/m³")
    }

    /**
     * Returns an empty string when there is no device or attribute list, and "--" when no
     * attribute key matches.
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

}
