/*
 * Lists nearby devices found by local discovery and passes the one the user picks to TmViewModel
 * before moving to the next step. onResume starts the scan animation and discovery, and onPause
 * stops both, so discovery runs only while the fragment is resumed. The discovery callback
 * switches between the loading view when the list is empty and the device list otherwise, and it
 * replaces adapter data only when the results differ. Each row's button calls onConnect, which
 * fills in the DeviceInfo from the view model, stores it there and navigates with action_4_5.
 */
package com.lorrero.app.ui.voicebox.tm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.singleClick
import cn.calterix.base.ext.visible

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.calterix.library.ui.widget.LoadingView
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.voicebox.ap.ScanView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.EnumSet

class BspConfigFragment4 : Fragment() {
    var loadingView: LoadingView? = null
    var recyclerView: RecyclerView? = null
    var scanView: ScanView? = null

    val deviceAdapter by lazy {
        DeviceAdapter()
    }

    var tmModel: TmViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set here, before any row can be tapped; if it stays null, onConnect still navigates but
        // stores no device.
        tmModel = Vm(TmViewModel::class.java)
        return inflater.inflate(R.layout.fragment_bsp_config4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scanView = view.findViewById(R.id.scan_view)

        // The toolbar id comes from another module's R class, and a tap anywhere on the toolbar
        // goes back one destination.
        val toolbar = view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar)
        toolbar.singleClick {
            findNavController().navigateUp()
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = deviceAdapter
        }

        loadingView = view.findViewById(R.id.loadingview)
    }

    fun scan() {
        LocalDeviceMgr.getInstance()
            .startDiscovery(requireContext(),
                EnumSet.of(DiscoveryType.GENIE_SOUND_BOX), null
            ) { type, list ->
                LogUtils.d("BspConfigFragment4", "onViewCreated: ")
                // On an empty result the adapter keeps its old rows but stays hidden behind the
                // loading view until a non-empty list arrives.
                if (type == DiscoveryType.GENIE_SOUND_BOX) {
                    if (list.isEmpty()) {
                        loadingView?.visible
                        recyclerView?.gone
                    } else {
                        loadingView?.gone
                        recyclerView?.visible
                        // Only refresh the list when the found devices changed
                        if (deviceAdapter.data != list) {
                            deviceAdapter.setList(list)
                        }
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        scanView?.start()
        // This sets the loading view before the first discovery callback from the rows kept since
        // the last pause; it does not change the list's visibility.
        if (deviceAdapter.data.size > 0) {
            loadingView?.gone
        } else {
            loadingView?.visible
        }
        // A new discovery starts on each resume, matching stopDiscovery in onPause.
        scan()
    }

    override fun onPause() {
        super.onPause()
        scanView?.stop()
        LocalDeviceMgr.getInstance().stopDiscovery()
    }

    fun onConnect(deviceInfo: DeviceInfo) {
        tmModel?.let {
            // The passed DeviceInfo is changed in place, and it is the same object held in the
            // adapter's list.
            deviceInfo.userId = it.openId
            deviceInfo.linkType = "ForceAliLinkTypeGenieSoundBox"
            deviceInfo.productId = "OTiL"
            it.deviceInfo = deviceInfo
        }
        findNavController().navigate(R.id.action_4_5)
    }

    inner class DeviceAdapter :
        BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_ssid_wifi) {
        override fun convert(holder: BaseViewHolder, item: DeviceInfo) {
            // Holders that cannot be recycled are never reused for another position, so each row
            // keeps the click listener bound to its own item.
            holder.setIsRecyclable(false)
            holder.getView<TextView>(R.id.item_ssid).text = item.mac
            holder.getView<View>(R.id.view_top).gone
            holder.getView<View>(R.id.view_bottom).visible
            holder.getView<Button>(R.id.btn_select).run {
                text = "连接"
                setOnClickListener {
                    LogUtils.d("DeviceAdapter", "convert: ")
                    onConnect(item)
                }
            }
        }
    }
}
