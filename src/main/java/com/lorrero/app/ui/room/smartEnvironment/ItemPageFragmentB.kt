/*
 * Shows the second page of a device's readings, TVOC and CH2O. It is filled the same way as the
 * first page: the host sets deviceData, and onViewCreated reads values from its attribute list
 * unless the device is offline.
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

class ItemPageFragmentB : Fragment() {

    var deviceData: VirtualDeviceInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.page_wu_heng_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Offline devices keep the layout's own text. A null deviceData still proceeds, and
        // getAttrValue then yields an empty value, so only "μg/m³" is shown.
        if (deviceData?.status == "offline") {
            return
        }

        requireView().findViewById<TextView>(R.id.tvTVOC).text = ("${getAttrValue("TVOC")}μg/m³")
        requireView().findViewById<TextView>(R.id.tvJiaQuan).text = ("${getAttrValue("CH2O")}μg/m³")
    }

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
