/*
 * Provisions a smart speaker onto Wi-Fi and then lets the user pick a room for it. onViewCreated
 * wires the views and registers a request service that answers auth-code and auth-result requests
 * from TmViewModel LiveData. It then starts AddDeviceBiz with the device info held by the view
 * model, and hands over the SSID and password from the arguments when the prepare callback reports
 * type 1. A coroutine ticks a percentage label meanwhile; on a connected result the room list
 * fills TmRoomAdapter, whose selection sets the view model's roomId and enables Next, which calls
 * bind with the uuid captured during the auth-result step. A failed result navigates to
 * action_6_8, a successful bind to action_6_7.
 */
package com.lorrero.app.ui.voicebox.tm

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.ext.Vm
import cn.calterix.base.ext.dp
import cn.calterix.base.ext.getDp
import cn.calterix.base.ext.gone
import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.ext.ok
import cn.calterix.base.ext.visible
import cn.calterix.base.utils.SnackbarExtUtils

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse
import com.calterix.library.ui.widget.LoadingView
import com.blankj.utilcode.util.SPUtils
import com.lorrero.app.R
import com.lorrero.ui.State
import com.lorrero.ui.background
import com.lorrero.ui.selector
import com.lorrero.ui.shape
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 给智能音箱配网
 */
class BspConfigFragment6 : Fragment() {
    /**
     * Shared with the ticker in onResume, which resets it to 1 and raises it by 2 each second
     * while below 100, so the label shows 1%, 3%, ... 99% over about 50 seconds.
     */
    var progress: Int = 0
    /**
     * Navigation arguments are read once on first use; a missing ssid or pwd becomes an empty
     * string and a missing savePwd becomes false.
     */
    val ssid by lazy { arguments?.getString("ssid") ?: "" }
    val pwd by lazy { arguments?.getString("pwd") ?: "" }
    val savePwd by lazy { arguments?.getBoolean("savePwd") ?: false }

    var tvStatus: TextView? = null
    var tvTip: TextView? = null
    var tvNext: TextView? = null
    var tvProgress: TextView? = null
    var loadingView: LoadingView? = null
    val tmRoomAdapter by lazy { TmRoomAdapter() }
    /**
     * Assigned in onCreateView, so it is set before onViewCreated registers the request service
     * and reads deviceInfo from it.
     */
    var mModel: TmViewModel? = null
    /**
     * Written in getAuthResult from the first element of the returned list and read by bind and
     * bindRoom; it stays null until that callback has run.
     */
    var uuid: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mModel = Vm(TmViewModel::class.java)
        return inflater.inflate(R.layout.fragment_bsp_config6, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(com.dranovex.ez.R.id.toolbar)
        // 800ms 内的重复点击被忽略
        toolbar.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - toolbar.lastClickTime > 800L || toolbar is Checkable) {
                toolbar.lastClickTime = currentTimeMillis
                findNavController().navigateUp()
            }
        }
        view.findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = tmRoomAdapter
        }

        tvStatus = view.findViewById<TextView>(R.id.tv_status).apply {
            text = "设备连接中"
        }
        tvTip = view.findViewById<TextView>(R.id.tv_tip).apply {
            text = "配备过程中请避免设备断电"
        }
        tvNext = view.findViewById<TextView>(R.id.tv_next).apply {
            // Same 800ms click filter as the toolbar, leading to bind().
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 800L || this is Checkable) {
                    lastClickTime = currentTimeMillis
                    bind()
                }
            }
            // Selector background with one filled rounded shape for the disabled state and another
            // as default, both with 8dp corners.
            background {
                selector {
                    addState(State.ENABLED.not()) {
                        shape {
                            solid(0xFFA3C3EF.toInt())
                            corners(8f.getDp())
                        }
                    }
                    defState {
                        shape {
                            solid(0xFF1A68D8.toInt())
                            corners(8f.getDp())
                        }
                    }
                }
            }
            // Starts disabled; only a room selection in TmRoomAdapter enables it through
            // isEnableNext.
            isEnabled = false
        }
        loadingView = view.findViewById(R.id.loadingview)
        tvProgress = view.findViewById<TextView>(R.id.tv_progress)


        // Both callbacks answer through LiveData observed with the fragment as owner, so they
        // deliver only while the fragment is at least started, and every call adds another
        // observer.
        ISoundBoxProvisionRequestService.registerRequestService(object : ISoundBoxProvisionRequestService {
            // Keeps the code from getAuthCode so the following getAuthResult can send it, which
            // means getAuthResult relies on getAuthCode having delivered first; otherwise the
            // initial value is sent.
            var authCodes = ""
            override fun getAuthCode(
                getAuthCodeRequest: GetAuthCodeRequest,
                iRequestCallback: IRequestCallback<String>,
            ) {
                mModel?.authCodeGet()?.observe(this@BspConfigFragment6) {
                    // Null emissions are ignored and leave the callback unanswered.
                    if (it != null) {
                        authCodes = it
                        iRequestCallback.onSuccess(it)
                    }
                }
            }

            override fun getAuthResult(
                getAuthResultRequest: GetAuthResultRequest,
                iRequestCallback: IRequestCallback<GetAuthResultResponse>,
            ) {
                mModel?.let { model ->
                    model.authResultGet(authCodes).observe(this@BspConfigFragment6) {
                        // Only the first list element is used as the device id and kept in uuid
                        // for the later bind; mac and device type come from the view model's
                        // deviceInfo.
                        uuid = it?.get(0)
                        iRequestCallback.onSuccess(GetAuthResultResponse.builder().deviceId(uuid)
                            .deviceName("soundbox")
                            .mac(model.deviceInfo?.mac)
                            .deviceProductId(32)
                            .deviceSubModelId(32)
                            .deviceType(model.deviceInfo?.devType).build())
                    }
                }

            }
        })
        val addDeviceBiz = AddDeviceBiz.getInstance()
        // Device, mode and timeout are all set on the singleton before startAddDevice is called.
        addDeviceBiz.setDevice(mModel?.deviceInfo)
        addDeviceBiz.setAliProvisionMode("ForceAliLinkTypeGenieSoundBox")
        addDeviceBiz.setProvisionTimeOut(100)
        addDeviceBiz.startAddDevice(requireContext(), object : IAddDeviceListener {
            override fun onProvisionPrepare(prepareType: Int) {
                // Credentials are passed on only for prepare type 1; other prepare types do
                // nothing here.
                if (prepareType == 1) {
                    AddDeviceBiz.getInstance().toggleProvision(ssid, pwd, 100)
                }
            }

            override fun onProvisioning() {

            }

            override fun onProvisionedResult(isConnect: Boolean, devInfo: DeviceInfo?, error: DCErrorCode?) {
                // Views are touched on the main dispatcher inside lifecycleScope, so this work is
                // dropped if the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    if (isConnect) {
                        // Credentials are stored only after a successful connection and only when
                        // the caller asked for it.
                        if (savePwd) {
                            putSsid(ssid, pwd)
                        }
                        tvStatus?.text = "设备连接成功"
                        mModel?.getRoomList()?.observe(viewLifecycleOwner, Observer {
                            // A non-null room list replaces the loading indicator and progress
                            // label and reveals Next, which stays disabled until a room is picked.
                            if (it != null) {
                                tvTip?.text = "请选择智能音箱所在的位置"
                                loadingView?.gone
                                tvProgress?.gone
                                tvNext?.visible
                                tmRoomAdapter.setList(it.data)
                            }
                        })

                    } else {
                        findNavController().navigate(R.id.action_6_8)
                    }
                }
            }

            override fun onProvisionStatus(status: ProvisionStatus?) {

            }

            override fun onPreCheck(isSuccess: Boolean, error: DCErrorCode?) {

            }
        })

    }

    /**
     * Keeps one password per SSID in a JSON map stored under wifiConfig. The stored map is parsed,
     * or a new map is used when parsing yields null; the entry is then overwritten and the whole
     * map is written back. For example, with {"Home":"a"} stored, putSsid("Home","b") stores
     * {"Home":"b"}, while putSsid("Office","c") adds a second entry.
     */
    fun putSsid(ssid: String, pwd: String) {

        var wifiConfigMap =
            Gson().fromJson<HashMap<String, String>?>(SPUtils.getInstance()
                .getString("wifiConfig"),
                object : TypeToken<HashMap<String, String>>() {}.type) ?: HashMap()

        wifiConfigMap[ssid] = pwd
        SPUtils.getInstance().put("wifiConfig", Gson().toJson(wifiConfigMap))
    }

    var job: Job? = null
    override fun onResume() {
        super.onResume()
        // Cancelling the earlier ticker first keeps a single loop writing to progress.
        job?.cancel()
        progress = 1
        // The loop runs on Default and switches to Main only to set the label; because progress is
        // reset to 1 just above, coming back to the screen restarts the count.
        job = lifecycleScope.launch(Dispatchers.Default) {
            while (progress < 100) {
                withContext(Dispatchers.Main.immediate) {
                    tvProgress?.text = "$progress%"
                }
                delay(1000L)
                progress += 2
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the ticker while paused; onResume starts a fresh one.
        job?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the provisioning session started in onViewCreated.
        AddDeviceBiz.getInstance().stopAddDevice()
    }

    /**
     * Room list with at most one selected row, tracked by selectIndex, where -1 means none is
     * selected.
     */
    inner class TmRoomAdapter :
        BaseQuickAdapter<RoomListBeanItem, BaseViewHolder>(R.layout.item_tm_room) {
        var selectIndex = -1
        override fun convert(holder: BaseViewHolder, item: RoomListBeanItem) {
            // Each bind compares its position with selectIndex; since clicks call
            // notifyDataSetChanged, every row is rebound and the previously selected row loses its
            // highlight.
            val isSelected = holder.adapterPosition == selectIndex
            holder.setIsRecyclable(false)
            val tv_name = holder.getView<TextView>(com.dranovex.ez.R.id.tv_title)
            val aiv_check = holder.getView<AppCompatImageView>(R.id.aiv_select)
            holder.getView<AppCompatImageView>(R.id.aiv_icon).isSelected = isSelected
            // Label joins floor and name, so floor 2 with name Study shows as 2楼-Study.
            tv_name.text = "${item.floor}楼-${item.name}"
            tv_name.setTextColor(if (isSelected) 0xFF1A68D8.toInt() else Color.BLACK)
            aiv_check.setBackgroundTintList(if (isSelected) ColorStateList.valueOf(0xFF1A68D8.toInt()) else ColorStateList.valueOf(
                Color.LTGRAY))

            aiv_check.setBackgroundResource(R.drawable.icon_complete)
            aiv_check.visibility = if (isSelected) View.VISIBLE else View.GONE
            val itemView = holder.itemView
            itemView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - itemView.lastClickTime > 800L || itemView is Checkable) {
                    itemView.lastClickTime = currentTimeMillis
                    // Clicking the selected row clears the selection and disables Next; clicking
                    // any other row stores its id as the view model's roomId, enables Next and
                    // becomes the selection.
                    if (holder.adapterPosition == selectIndex) {
                        selectIndex = -1
                        isEnableNext(false)
                    } else {
                        mModel?.roomId = item.id
                        isEnableNext(true)
                        selectIndex = holder.adapterPosition
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Binds by uuid with an empty second argument; when the callback's string equals Success it
     * navigates to action_6_7, and any other string is shown as a tip.
     */
    fun bindRoom() {
        mModel?.bindRoom(uuid ?: "", "") {
            lifecycleScope.launch(Dispatchers.Main.immediate) {
                if (it == "Success") {
                    findNavController().navigate(R.id.action_6_7)
                } else
                    SnackbarExtUtils.showTipView(it)
            }
        }
    }

    /**
     * Called from Next; a missing uuid is sent as an empty string. A non-null response that is ok
     * navigates to action_6_7, otherwise its msg is shown, and null emissions are ignored.
     */
    fun bind() {
        mModel?.bind(uuid ?: "")?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.ok()) {
                    findNavController().navigate(R.id.action_6_7)
                } else {
                    SnackbarExtUtils.showTipView(this, it.msg)
                }
            }
        })
    }

    @Deprecated("bind and auth have merged")
    fun auth(id: String) {
        // Handles the result the same way as bind, but through the view model's auth call with the
        // given id.
        mModel?.auth(id)?.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.ok()) {
                    findNavController().navigate(R.id.action_6_7)
                } else {
                    SnackbarExtUtils.showTipView(this, it.msg)
                }
            }
        }
    }

    /**
     * Single switch for Next, driven by the room adapter's selection logic.
     */
    fun isEnableNext(isEnable: Boolean) {
        tvNext?.isEnabled = isEnable
    }

}
