/*
 * Builds one snore-stop switch row per bed side from device detail data that a shared MoreModel
 * pushes, and sends each toggle to the device service. Once the view exists it gets MoreModel
 * through Vm and observes actionData. It reacts only to "data" actions whose payload is a
 * DeviceDetailBean. Each side takes the first related device whose place matches that side; a side
 * with no match gets no row. A toggle calls switchStopSnore, which sends a request through
 * msgRequest and shows the returned message as a snackbar tip.
 */
package com.lorrero.app.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceDetailBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.msgRequest
import cn.calterix.base.utils.SnackbarExtUtils
import com.lorrero.app.R
import com.lorrero.app.ui.widget.Item
import com.lorrero.app.ui.widget.ItemListView

/**
 * des：床左右两侧智能止鼾开关
 */
class BedFooterFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so it is null before the view exists.
     */
    var mModel: MoreModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A null parent means the root view's own layout parameters from the XML are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_item_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mModel = Vm(MoreModel::class.java)
        // Observing with viewLifecycleOwner ties the observer to the view, not the fragment;
        // actions other than "data" and other payload types are ignored.
        mModel?.actionData!!.observe(viewLifecycleOwner, Observer {
            if (it.action == "data") {
                when (it.data) {
                    is DeviceDetailBean -> {
                        val data = it.data
                        // If both "upper_left" and "lower_left" devices exist, only the one that
                        // comes first in relationDeviceList is used.
                        val bedItemLeft = findBedDeviceByPlace(
                            data.relationDeviceList,
                            arrayOf("upper_left", "lower_left")
                        )
                        val bedItemRight = findBedDeviceByPlace(
                            data.relationDeviceList,
                            arrayOf("upper_right", "lower_right")
                        )
                        // This list can stay empty when neither side matches, and is still handed
                        // to the list view.
                        val stopBreaths: MutableList<Item> = ArrayList()
                        // The initial state is on only when isOpenStopSnore is exactly "Y". A
                        // click sends the switch's state read at that moment, with that side's
                        // device productKey and deviceName.
                        if (bedItemLeft != null) stopBreaths.add(
                            Item(
                                "footer",
                                "左边智能止鼾",
                                isSwitch = true,
                                switchCompat = bedItemLeft.isOpenStopSnore == "Y",
                                onClick = { _, itemView ->
                                    switchStopSnore(
                                        bedItemLeft.productKey,
                                        bedItemLeft.deviceName,
                                        itemView.findViewById<SwitchCompat>(R.id.item_switch).isChecked
                                    )
                                })
                        )
                        if (bedItemRight != null) stopBreaths.add(
                            Item(
                                "footer",
                                "右边智能止鼾",
                                isSwitch = true,
                                switchCompat = bedItemRight.isOpenStopSnore == "Y",
                                onClick = { _, itemView ->
                                    switchStopSnore(
                                        bedItemRight.productKey,
                                        bedItemRight.deviceName,
                                        itemView.findViewById<SwitchCompat>(R.id.item_switch).isChecked
                                    )
                                })
                        )
                        view.findViewById<ItemListView>(R.id.itemListView)
                            .addItemList(stopBreaths)

                    }
                }
            }
        });


    }

    private fun findBedDeviceByPlace(
        list: List<CommonlyUsedDevice>?,
        places: Array<String>
    ): CommonlyUsedDevice? {
        // Returns null for a null list, an empty list or no exact place match.
        return list?.firstOrNull { places.contains(it.place) }
    }


    /**
     * Only true maps to "Y"; false and null both send "N", so a checked switch sends "Y" and an
     * unchecked one sends "N".
     */
    fun switchStopSnore(productKey: String, deviceName: String, switchOn: Boolean? = false) {
        val liveData = msgRequest {
            AliRepository.deviceService.switchStopSnore(
                productKey,
                deviceName,
                if (switchOn == true) "Y" else "N"
            )
        }
        // Each toggle creates its own LiveData and observer bound to the view lifecycle; a null
        // result shows no tip.
        liveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it != null) SnackbarExtUtils.showTipView(it)
        })
    }


}
