/*
 * Shows one room, read from the fragment arguments: a two-column grid of devices, scene buttons
 * and sensors, an environment summary, and a control panel for a wuheng unit when the room has
 * one. initData reads the room and calls getRoomDetail, whose success path fills the grid, stores
 * wuhengInfo and wuhengAvg, and then calls setWuHengData and dealSensor. The panel's buttons and
 * sliders send commands through the view model. A web socket listener replaces wuhengInfo from
 * property messages, and onDestroy removes the listener and the device subscription.
 */
package com.lorrero.app.ui.room

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.BaseItem
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.EnvirSensorValue
import cn.calterix.base.data.model.room.ProductGroupEnergySensor
import cn.calterix.base.data.model.room.ProductGroupGateway
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.model.room.SceneButton
import cn.calterix.base.data.model.room.WuhengAvg
import cn.calterix.base.data.model.room.WuhengInfo
import cn.calterix.base.data.src.Status
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.dev.handler.tvStand.base.BaseView
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.loadUrl
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.DeviceAdapter
import com.lorrero.app.ui.room.device.DeviceUtil
import com.lorrero.app.ui.sort.DragAct
import com.lorrero.widget.RangeSeekBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.WebSocket


/**
 * Argument key for the room item; initData and onEvent read the same literal string.
 */
const val KEY_ROOM = "keyRoom"


class RoomSubFg : BaseFg() {
    private lateinit var deviceAdapter: DeviceAdapter
    private lateinit var lm: GridLayoutManager
    private lateinit var vm: RmVm
    private lateinit var roomItem: RoomListBeanItem

    /**
     * Averages from the last room detail response. setWuHengData shows them and raises them to the
     * slider minimums.
     */
    var wuhengAvg: WuhengAvg? = null
    override fun setupViewModel() {
        vm = getVM(RmVm::class.java)
    }

    override fun initView(view: View) {
        // The listener is added when the view is set up, before any device is subscribed in
        // setWuHengData; onDestroy removes it.
        webSocket.addOnMessageChangedListener(onMessageChangedListener)
        requireView().findViewById<LinearLayout>(R.id.itemGoWuHengDevice).setOnClickListener {
            // An offline unit shows the offline tip but still opens the detail screen when a
            // device id exists, unlike the switch and step buttons, which return early.
            if (wuhengInfo?.isOnline() == false) {
                SnackbarExtUtils.showTipView("设备离线，五恒除醛氧吧中心不可用")
            }
            wuhengInfo?.deviceId?.let {
                WuHengActivity.open(requireActivity(), it, roomItem.name)
            }

        }
        requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).setOnClickListener {
            if (wuhengInfo?.isOnline() == false) {
                SnackbarExtUtils.showTipView("设备离线，五恒除醛氧吧中心不可用")
                return@setOnClickListener
            }

            var value: String
            // A selected icon means the unit is on, so a press sends "0" and disables both
            // sliders; an unselected icon sends "1" and enables them. The branch reads the old
            // state, and the icon is flipped locally before the request is sent.
            if (requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected) {
                value = "0"
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).isEnabled =
                    false
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).isEnabled = false
            } else {
                value = "1"
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).isEnabled = true
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).isEnabled = true
            }
            requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected = !requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected

            // The command targets the "all" key of this room. The host activity must implement
            // BaseView for commonObserver, or the cast throws.
            vm.changeWuHengSwitch(roomItem.id, "all", value).apply {
                BaseAttrHandler.commonObserver(requireActivity() as BaseView, this)
            }

        }
        requireView().findViewById<ImageView>(R.id.ivTempJian).setOnClickListener {
            if (wuhengInfo?.isOnline() == false) {
                SnackbarExtUtils.showTipView("设备离线，五恒除醛氧吧中心不可用")
                return@setOnClickListener
            }

            // The sliders are disabled whenever the unit is off or offline (see setWuHengData), so
            // the step buttons do nothing in that state.
            if (!requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).isEnabled) {
                return@setOnClickListener
            }
            // Steps down by one but not below 16. For example, progress 16 gives 15 and the press
            // is ignored, while progress 22 becomes 21 and is sent as the temperature.
            var minTemp = 16
            var temp = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).leftSeekBar.progress.toInt() - 1
            if (temp < minTemp) {
                return@setOnClickListener
            }
            requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).progress = temp
            setWuHengModelValue("temperature", temp)
        }
        requireView().findViewById<ImageView>(R.id.ivTempJia).setOnClickListener {
            if (wuhengInfo?.isOnline() == false) {
                SnackbarExtUtils.showTipView("设备离线，五恒除醛氧吧中心不可用")
                return@setOnClickListener
            }
            if (!requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).isEnabled) {
                return@setOnClickListener
            }
            // Upper bound 30. Progress 30 gives 31 and the press is ignored, while 29 becomes 30
            // and is sent.
            var maxTemp = 30
            var temp = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).leftSeekBar.progress.toInt() + 1
            if (temp > maxTemp) {
                return@setOnClickListener
            }
            requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).progress = temp
            setWuHengModelValue("temperature", temp)
        }
        requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1)
            .setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
                // A value is sent only when the thumb is released, not during the drag; the left
                // thumb's progress is truncated to an integer.
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    super.onStopTrackingTouch(view, isLeft)

                    var temp = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).leftSeekBar.progress.toInt()
                    setWuHengModelValue("temperature", temp)
                }
            }
            )

        requireView().findViewById<ImageView>(R.id.ivShiDuJian).setOnClickListener {
            if (wuhengInfo?.isOnline() == false) {
                SnackbarExtUtils.showTipView("设备离线，五恒除醛氧吧中心不可用")
                return@setOnClickListener
            }
            if (!requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).isEnabled) {
                return@setOnClickListener
            }
            // Humidity minimum is 20. A current value of 20 or less returns early; otherwise it
            // drops by one, so 21 becomes 20. The clamp then keeps the result at 20 or above.
            var minTemp = 20
            var temp = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).leftSeekBar.progress.toInt()
            if (temp <= minTemp) {
                return@setOnClickListener
            }
            temp -= 1
            if (temp < minTemp){
                temp = minTemp
            }
            requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).progress = temp
            setWuHengModelValue("humidity", temp)
        }
        requireView().findViewById<ImageView>(R.id.ivShiDuJia).setOnClickListener {
            if (wuhengInfo?.isOnline() == false) {
                SnackbarExtUtils.showTipView("设备离线，五恒除醛氧吧中心不可用")
                return@setOnClickListener
            }
            if (!requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).isEnabled) {
                return@setOnClickListener
            }
            // Humidity maximum is 70, the mirror of the minus button. 69 becomes 70 and is sent;
            // 70 or more returns early.
            var maxTemp = 70
            var temp = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).leftSeekBar.progress.toInt()
            if (temp >= maxTemp) {
                return@setOnClickListener
            }
            temp += 1
            if (temp > maxTemp){
                temp = maxTemp
            }
            requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).progress = temp
            setWuHengModelValue("humidity", temp)
        }
        requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2)
            .setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    super.onStopTrackingTouch(view, isLeft)
                    var temp = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).leftSeekBar.progress.toInt()
                    setWuHengModelValue("humidity", temp)
                }
            }
            )

        // Span sizes are looked up in deviceAdapter.dataSet when the grid lays out, so the adapter
        // has to be assigned (below) before the first layout pass.
        lm = GridLayoutManager(activity, 2)
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int { // 类型为999的分组标题占满两列，其余占一列
                val type = deviceAdapter.dataSet[position].iType
                return if (type == 999) 2 else 1
            }
        }
        requireView().findViewById<MyRv>(R.id.rv).layoutManager = lm

        // Clicks are dispatched on the clicked view and the item type. The category view starts
        // sorting for that group, type 88 rows run their scene only from the execute view, and
        // types 99 and 77 go to DeviceUtil.
        deviceAdapter = DeviceAdapter(null, activity, { v, _, data, _ ->
            if (v.id == R.id.tvCategory) {    //排序
                onSort(data)
            } else {
                when (data.iType) {
                    88 -> {
                        if (v.id == R.id.tvExec) {
                            dealSceneBtn(data)
                        }
                    }
                    99, 77 -> {
                        // An offline device shows a tip but still continues to DeviceUtil. homeId
                        // is overwritten with this room's id before the handoff.
                        data as CommonlyUsedDevice
                        if (data.status == "offline")
                            SnackbarExtUtils.showTipView("设备不在线！")

                        data.homeId = roomItem.id

                        DeviceUtil.instance.doRoomDeviceItemClick(requireContext(), data)
                    }
                }
            }
        })

        requireView().findViewById<MyRv>(R.id.rv).adapter = deviceAdapter
        // Reporting that the child can never scroll up lets a pull-down refresh start at any list
        // position. The list's own scrollable flag and focus are switched off below.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnChildScrollUpCallback { parent, child ->
            false
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener { initData() }
        requireView().findViewById<MyRv>(R.id.rv).scrollable = false
        requireView().findViewById<MyRv>(R.id.rv).isFocusable = false
        requireView().findViewById<MyRv>(R.id.rv).isFocusableInTouchMode = false
    }

    /**
     * Sends one mode value, such as temperature or humidity, for the whole room; the result is
     * observed the same way as the switch command.
     */
    private fun setWuHengModelValue(mode: String, value: Int) {
        vm.setWuHengModelValue(roomItem.id, mode, value.toString()).apply {
            BaseAttrHandler.commonObserver(requireActivity() as BaseView, this)
        }
    }

    /**
     * Collects every grid item of the clicked item's group, choosing the type from the clicked
     * item's class (scene button 88, energy sensor 77, otherwise 99). DragAct is opened with those
     * items as JSON and a title code of 3, 4 or 2. Header rows are type 999, so they are never
     * collected.
     */
    private fun onSort(data: BaseItem) {
        var filter: MutableList<BaseItem> = deviceAdapter.dataSet.filter {
            when (data) {
                is SceneButton -> {
                    it.iType == 88
                }
                is ProductGroupEnergySensor -> {
                    it.iType == 77
                }
                else -> {
                    it.iType == 99
                }
            }
        } as MutableList<BaseItem>
        LogUtils.e("filter = ${filter.size}")
        val intent = Intent(requireContext(), DragAct::class.java)
        intent.putExtra("drag_tag", 1)
        intent.putExtra(
            "drag_title",
            when (data) {
                is SceneButton -> {
                    3
                }
                is ProductGroupEnergySensor -> {
                    4
                }
                else -> {
                    2
                }
            }
        )
        intent.putExtra("drag_data", Gson().toJson(filter))
        requireContext().startActivity(intent)
    }

    /**
     * Runs a scene button only after the connectivity check passes. The loader stays up while the
     * request is pending, and both success and error end with a tip.
     */
    private fun dealSceneBtn(data: BaseItem) {
        data as SceneButton
        if (!checkNetWork()) return
        // Each press adds another observer, with the fragment as lifecycle owner.
        vm.operateSceneBtn(data.id).observe(this) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    LogUtils.d(" data  ${resource.data}")
                    dismissLoading()
                    SnackbarExtUtils.showTipView("操作成功！")
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    SnackbarExtUtils.showTipView("${resource.message}")
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    /**
     * With no connection, shows the network tip and returns false so callers stop before sending.
     */
    protected fun checkNetWork(): Boolean {
        if (!NetworkUtils.isConnected()) {
            val toastTipsStrings = getString(R.string.network_is_enable)
            SnackbarExtUtils.showTipView(toastTipsStrings)
            return false
        }
        return true
    }

    override fun initData() {

        // The room must be in the arguments, because !! throws if it is missing. The click
        // handlers in initView read roomItem, and this assignment is what initialises it.
        roomItem = arguments?.getParcelable<RoomListBeanItem>("keyRoom")!!
        LogUtils.v("")
        val item = roomItem
        requireView().findViewById<QMUIRadiusImageView>(R.id.actor).loadUrl(item.backgroundIcon, R.drawable.icon_livingroom, R.drawable.icon_livingroom)
        getRoomDetail(item)
    }

    private fun getRoomDetail(item: RoomListBeanItem) {
        // The success path rebuilds the whole room view. ERROR only hides the loader, so the grid
        // and panel keep their previous contents.
        vm.queryRoomDetail(item.id).observe(this) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    dismissLoading()
                    resource.data?.also { data ->

                        requireView().findViewById<ConstraintLayout>(R.id.itemSensor).visibility = View.VISIBLE
                        // The sensor card is shown and the panel hidden first. setWuHengData swaps
                        // them back only when a unit exists, so it must run after wuhengInfo and
                        // wuhengAvg are assigned.
                        requireView().findViewById<LinearLayout>(R.id.itemWuHeng).visibility = View.GONE
                        wuhengAvg = data.wuhengAvg
                        wuhengInfo = data.wuhengInfo
                        setWuHengData()

                        // Builds the grid in a fixed order: devices with their header, scene
                        // buttons with theirs, then environment and energy sensors under one
                        // shared header. Headers are anonymous subclasses returning type 999, and
                        // each is added only when its source group is non-empty. If deviceMap is
                        // null, the grid is emptied.
                        deviceAdapter.updateAll(ArrayList<BaseItem>().apply {
                            if (data.deviceMap != null) {
                                // 剔除空调控制类设备，并把回路设备放到列表最前
                                filterAirControlDevice(data.deviceMap.productGroup_device, data.circuitDevices)

                                if (data.deviceMap.productGroup_device.isNotEmpty())
                                    add(object : CommonlyUsedDevice() {
                                        override val iType: Int
                                            get() = 999
                                    })
                                for (device in data.deviceMap.productGroup_device) {
                                    // Devices with this product key are left out of the grid.
                                    if (device.productKey == "a1AsNJtUFXz") {
                                        continue
                                    }
                                    add(device)
                                }

                                if (data.sceneButtonList.isNotEmpty())
                                    add(object : SceneButton() {
                                        override val iType: Int
                                            get() = 999
                                    })
                                for (device in data.sceneButtonList) {
                                    add(device)
                                }

                                // One header covers both sensor groups and appears if either group
                                // has items. Environment sensors are listed before energy sensors.
                                if (data.deviceMap.productGroup_energy_sensor.isNotEmpty() || data.deviceMap.productGroup_envir_sensor.isNotEmpty())
                                    add(object : ProductGroupEnergySensor() {
                                        override val iType: Int
                                            get() = 999
                                    })

                                // The package-level sensor list is cleared and refilled with the
                                // same sensors added to the grid, so it reflects whichever room
                                // loaded last.
                                com.lorrero.app.ui.room.sensor.dataList.clear()
                                for (device in data.deviceMap.productGroup_envir_sensor) {
                                    add(device)
                                    com.lorrero.app.ui.room.sensor.dataList.add(device)
                                }

                                for (device in data.deviceMap.productGroup_energy_sensor) {
                                    add(device)
                                    com.lorrero.app.ui.room.sensor.dataList.add(device)
                                }

                                // Stores a gateway with either of these product keys in the
                                // companion field. If several match, the last one is kept; a room
                                // with none leaves the earlier value.
                                for (gw in data.deviceMap.productGroup_gateway) {
                                    if (gw.productKey == "a1y1yAwArY5" || gw.productKey == "a1AM0ixj1EG") {
                                        RoomSubFg.gw = gw
                                    }
                                }

                                // Evaluated on the list being built, so scrolling is enabled only
                                // when the grid has items.
                                requireView().findViewById<MyRv>(R.id.rv).scrollable = isNotEmpty()
                            }
                        })
                        dealSensor(data.envirSensorValue)
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isEnabled = true
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    dismissLoading()
                }
                else -> {}
            }
        }
    }

    /**
     * Shared socket manager; this fragment adds its listener and one device subscription to it.
     */
    val webSocket = WebSocketManager.get()

    /**
     * Current unit info, replaced by the detail response and by matching socket messages. The
     * click handlers read its online state on every press.
     */
    @Volatile
    var wuhengInfo: WuhengInfo? = null

    /**
     * Only property-change events reach onMessage; the adapter supplies the other callbacks.
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener =
        object : OnMessageChangedListenerAdapter() {
            override fun onPropertiesChanged(webSocket: WebSocket, text: String) {
                onMessage(webSocket, text)
            }
        }

    fun onMessage(webSocket: WebSocket, text: String) {
        // Parsing and storing run in a coroutine on the main dispatcher tied to the fragment's
        // lifecycle scope, so nothing is processed once that scope is cancelled.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // A properties message for this room's device, carrying the same device id and
                // keys, replaces wuhengInfo as a whole. A message that fails to parse is logged
                // and the previous value is kept.
                val fromJson = GsonUtils.fromJson<WuhengInfo>(text, object : TypeToken<WuhengInfo>() {}.type)
                // The field is read once so the checks compare against one snapshot. The new value
                // is only stored; the panel is redrawn from it on the next setWuHengData call.
                val current = wuhengInfo
                if (fromJson != null && current != null &&
                    fromJson.deviceId == current.deviceId &&
                    TextUtils.equals(fromJson.productKey, current.productKey) &&
                    TextUtils.equals(fromJson.deviceName, current.deviceName)
                ) {
                    wuhengInfo = fromJson
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Unsubscribes with the latest wuhengInfo, and only when both its product key and device name
     * are non-empty.
     */
    override fun onDestroy() {
        super.onDestroy()

        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
        wuhengInfo?.also {
            if (!TextUtils.isEmpty(it.productKey) && !TextUtils.isEmpty(it.deviceName))
                webSocket.unSubscribe(it.productKey, it.deviceName)
        }
    }

    /**
     * Does nothing unless wuhengInfo exists and hasWuheng is true. Otherwise it subscribes the
     * device, swaps the sensor card for the panel, shows the averages, and derives the switch and
     * slider states from the online flag and allEnable.
     */
    private fun setWuHengData() {
        wuhengInfo?.also {
            if (!it.hasWuheng) return
            webSocket.addSubscribeDevice(
                WebSocketManager.Device(
                    it.productKey,
                    it.deviceName
                )
            )
            requireView().findViewById<ConstraintLayout>(R.id.itemSensor).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.itemWuHeng).visibility =
                View.VISIBLE

            wuhengAvg?.also { avg ->
                requireView().findViewById<TextView>(R.id.tvTempS2).text = avg.temperatureAvg.toString()
                requireView().findViewById<TextView>(R.id.tvDehuS2).text = avg.humidityAvg.toString()

                // The labels show the raw averages, but the sliders get them raised to 16 and 20;
                // for example, an average temperature of 12 reads 12 while the slider sits at 16.
                // The raised value is written back into wuhengAvg.
                if (avg.temperatureAvg <= 16) {
                    avg.temperatureAvg = 16
                }

                if (avg.humidityAvg <= 20) {
                    avg.humidityAvg = 20
                }
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).progress = avg.temperatureAvg
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).progress = avg.humidityAvg
            }
            // An offline unit shows placeholders instead of the averages and, below, is dimmed to
            // half opacity.
            if (!it.isOnline()) {
                requireView().findViewById<TextView>(R.id.tvTempS2).text = "--"
                requireView().findViewById<TextView>(R.id.tvDehuS2).text = "--"
            }

            // Alpha is reset to 1 first so a unit that is back online is no longer dimmed from an
            // earlier call.
            requireView().findViewById<LinearLayout>(R.id.itemWuHeng).alpha = 1f
            if (!it.isOnline())
                requireView().findViewById<LinearLayout>(R.id.itemWuHeng).alpha = 0.5f

            // The switch is reset and then selected only for the open status, so any other
            // allEnable value shows as off.
            requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected = false
            if (it.allEnable == WuhengInfo.statusOpen) {
                requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected = true
            }

            // The sliders are enabled only when the unit is online and switched on. The step
            // buttons check this enabled flag before acting.
            requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).isEnabled = false
            requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).isEnabled = false
            if (it.isOnline() && requireView().findViewById<ImageView>(R.id.ivWuhengSwitch).isSelected) {
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar1).isEnabled = true
                requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).isEnabled = true
            }
        }
    }

    /**
     * Changes deviceList in place. Devices whose product name matches the KQDK type are removed,
     * with a null name tested as empty, and then the rewritten circuit devices are inserted at the
     * front in their given order.
     */
    private fun filterAirControlDevice(
        deviceList: MutableList<CommonlyUsedDevice>,
        circuitDevices: List<CommonlyUsedDevice>
    ) {
        // An explicit iterator is used so that items can be removed during the pass.
        val iterator = deviceList.iterator()
        while (iterator.hasNext()) {
            val device = iterator.next()
            if (DeviceUtil.instance.checkDeviceType("KQDK", device.productName ?: "")) {
                iterator.remove()
            }
        }

        // Each circuit's own id must move into circuitId before id is replaced by deviceId, so
        // these assignments must stay in this order. Every circuit must have a non-null id, or !!
        // throws.
        for (device in circuitDevices) {
            device.circuitId = device.id!!
            device.name = device.nickName
            device.id = device.deviceId
        }

        deviceList.addAll(0, circuitDevices);
    }

    /**
     * Fills two sets of views: small summary views, whose visibility depends on temperature and
     * humidity, and larger readings colored by their level strings.
     */
    private fun dealSensor(envirSensorValue: EnvirSensorValue) {
        // If temperature or humidity is empty, the no-data tip is shown and the summary views
        // become INVISIBLE, which keeps their space. Otherwise the tip is removed and the views
        // are shown.
        if (TextUtils.isEmpty(envirSensorValue.temperature) || TextUtils.isEmpty(envirSensorValue.humidity)) {
            requireView().findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTips).text = "暂无空气质量数据"

            requireView().findViewById<ImageView>(R.id.imageView17).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvTempS).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.textView30).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.imageView19).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvDehuS).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.ivP).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivAir).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvAirQS).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTips).text = ""

            requireView().findViewById<ImageView>(R.id.imageView17).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTempS).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView19).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDehuS).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ivP).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAir).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAirQS).visibility = View.VISIBLE
        }

        val mAirQ1 = requireView().findViewById<TextView>(R.id.tvAirQS)
        // Air quality "0" and "1" get their own label and color. Any other non-null value, an
        // empty string included, falls through to the excellent label in this summary copy.
        if (envirSensorValue.airQuality != null) {
            when (envirSensorValue.airQuality) {
                "0" -> {
                        mAirQ1.text = "差"
                        mAirQ1.setTextColor(
                            mAirQ1.resources.getColor(R.color.color_air_bad)
                        )
                        requireView().findViewById<ImageView>(R.id.ivAir)?.setColorFilter(mAirQ1.resources.getColor(R.color.color_air_bad))
                    }
                "1" -> {
                        mAirQ1.text = "良"
                        requireView().findViewById<ImageView>(R.id.ivAir)?.setColorFilter(mAirQ1.resources.getColor(R.color.color_air_good))
                        mAirQ1.setTextColor(
                            mAirQ1.resources.getColor(R.color.color_air_good)
                        )
                    }
                else -> {
                    mAirQ1.text = "优"
                        requireView().findViewById<ImageView>(R.id.ivAir)?.setColorFilter(mAirQ1.resources.getColor(R.color.color_air_excellent))
                    mAirQ1.setTextColor(
                        mAirQ1.resources.getColor(R.color.color_air_excellent)
                    )
                }
            }
        }

        LogUtils.e("tvAirQB = ${requireView().findViewById<TextView>(R.id.tvAirQB)}  envirSensorValue = $envirSensorValue envirSensorValue.airQuality = ${envirSensorValue.airQuality}")
        val mAirQ2 = requireView().findViewById<TextView>(R.id.tvAirQB)
        // This copy clears the text for an empty string. Empty or null air quality is finally
        // replaced by a placeholder with a white tint at the end of the method.
        if (envirSensorValue.airQuality != null) {
            when (envirSensorValue.airQuality) {
                "0" -> {
                    mAirQ2.text = "差"
                    mAirQ2.setTextColor(
                        mAirQ2.resources.getColor(R.color.color_air_bad)
                    )
                    requireView().findViewById<ImageView>(R.id.ivAirB).setColorFilter(mAirQ2.resources.getColor(R.color.color_air_bad))
                }
                "1" -> {
                    mAirQ2.text = "良"
                    mAirQ2.setTextColor(
                        mAirQ2.resources.getColor(R.color.color_air_good)
                    )
                    requireView().findViewById<ImageView>(R.id.ivAirB).setColorFilter(mAirQ2.resources.getColor(R.color.color_air_good))
                }
                "" -> {
                    mAirQ2.text = ""
                }
                else -> {
                    mAirQ2.text = "优"
                    mAirQ2.setTextColor(
                        mAirQ2.resources.getColor(R.color.color_air_excellent)
                    )
                    requireView().findViewById<ImageView>(R.id.ivAirB).setColorFilter(mAirQ2.resources.getColor(R.color.color_air_excellent))
                }
            }
        }

        val hcho = requireView().findViewById<TextView>(R.id.tvHcho)
        // Level "0" colors the reading bad, "1" good and "2" excellent; any other level keeps the
        // previous color. The text is set only when the reading is non-null.
        if (envirSensorValue.hcho != null) {
            when (envirSensorValue.hchoLevel) {
                "0" -> {
                    hcho.setTextColor(
                        hcho.resources.getColor(R.color.color_air_bad)
                    )
                }
                "1" -> {
                    hcho.setTextColor(
                        hcho.resources.getColor(R.color.color_air_good)
                    )
                }
                "2" -> {
                    hcho.setTextColor(
                        hcho.resources.getColor(R.color.color_air_excellent)
                    )
                }
            }
            hcho.text = envirSensorValue.hcho
        }

        // Same level-to-color rule as hcho.
        val pm25 = requireView().findViewById<TextView>(R.id.tvPm25)
        if (envirSensorValue.pm25 != null) {

            when (envirSensorValue.pm25Level) {
                "0" -> {
                    pm25.setTextColor(
                        pm25.resources.getColor(R.color.color_air_bad)
                    )
                }
                "1" -> {
                    pm25.setTextColor(
                        pm25.resources.getColor(R.color.color_air_good)
                    )
                }
                "2" -> {
                    pm25.setTextColor(
                        pm25.resources.getColor(R.color.color_air_excellent)
                    )
                }
            }
            pm25.text = envirSensorValue.pm25
        }

        val tvoc = requireView().findViewById<TextView>(R.id.tvTvoc)
        // Same level-to-color rule as hcho.
        if (envirSensorValue.tvoc != null) {

            when (envirSensorValue.tvocLevel) {
                "0" -> {
                    tvoc.setTextColor(
                        tvoc.resources.getColor(R.color.color_air_bad)
                    )
                }
                "1" -> {
                    tvoc.setTextColor(
                        tvoc.resources.getColor(R.color.color_air_good)
                    )
                }
                "2" -> {
                    tvoc.setTextColor(
                        tvoc.resources.getColor(R.color.color_air_excellent)
                    )
                }
            }
            tvoc.text = envirSensorValue.tvoc
        }

        val co2 = requireView().findViewById<TextView>(R.id.tvCo2)
        if (envirSensorValue.co2 != null) {
            when (envirSensorValue.co2Level) {
                "0" -> {
                    co2.setTextColor(
                        co2.resources.getColor(R.color.color_air_bad)
                    )
                }
                "1" -> {
                    co2.setTextColor(
                        co2.resources.getColor(R.color.color_air_good)
                    )
                }
                "2" -> {
                    co2.setTextColor(
                        co2.resources.getColor(R.color.color_air_excellent)
                    )
                }
            }
            co2.text = envirSensorValue.co2
        }

        // Temperature and humidity go to both the small and the big views; empty readings are
        // replaced just below.
        requireView().findViewById<TextView>(R.id.tvTempS).text = envirSensorValue.temperature
        requireView().findViewById<TextView>(R.id.tvTempB).text = envirSensorValue.temperature
        requireView().findViewById<TextView>(R.id.tvDehuS).text = envirSensorValue.humidity
        requireView().findViewById<TextView>(R.id.tvDehuB).text = envirSensorValue.humidity

        // The placeholders are applied last, so for empty or null readings they override anything
        // set above.
        if (TextUtils.isEmpty(envirSensorValue.hcho)) { requireView().findViewById<TextView>(R.id.tvHcho).text = "--" }
        if (TextUtils.isEmpty(envirSensorValue.pm25)) {requireView().findViewById<TextView>(R.id.tvPm25).text = "--"}
        if (TextUtils.isEmpty(envirSensorValue.tvoc)) {requireView().findViewById<TextView>(R.id.tvTvoc).text = "--"}
        if (TextUtils.isEmpty(envirSensorValue.co2)) {requireView().findViewById<TextView>(R.id.tvCo2).text = "--"}
        if (TextUtils.isEmpty(envirSensorValue.airQuality)) {
            requireView().findViewById<TextView>(R.id.tvAirQB).text = "--"
            requireView().findViewById<TextView>(R.id.tvAirQB).setTextColor(Color.WHITE)
            requireView().findViewById<ImageView>(R.id.ivAirB).setColorFilter(Color.WHITE)
        }
        if (TextUtils.isEmpty(envirSensorValue.temperature)) {requireView().findViewById<TextView>(R.id.tvTempB).text = "--"}
        if (TextUtils.isEmpty(envirSensorValue.humidity)) {requireView().findViewById<TextView>(R.id.tvDehuB).text = "--"}

    }

    /**
     * Holds the last matching gateway across all instances. It is set in getRoomDetail and never
     * cleared in this class.
     */
    companion object {
        var gw: ProductGroupGateway? = null
    }

    /**
     * Reloads only when the lifecycle state is exactly CREATED, not when the fragment is started
     * or resumed. A null or empty room id reloads any such page; otherwise only the page whose
     * argument room id matches reloads.
     */
    fun onEvent(roomId: String?) {
        if (lifecycle.currentState == Lifecycle.State.CREATED) {
            val item: RoomListBeanItem? = arguments?.getParcelable("keyRoom")
            when {
                roomId.isNullOrEmpty() -> {
                    initData()
                }
                roomId == item?.id -> {
                    initData()
                }
            }
        }
    }

    /**
     * Applies a (device id, status) pair while the page is resumed, updating matching device items
     * in place and redrawing one row.
     */
    fun onEvent(data: Pair<String, String>) {

        LogUtils.d("RoomSubFg", "onEvent: $data")
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {    //正在显示时才处理
            val id = data.first
            val status = data.second
            var iPos = -1
            // return@iTher only moves on to the next index, so every matching item is updated and
            // iPos ends at the last match.
            deviceAdapter.dataSet.indices.forEach iTher@{
                val iMap = deviceAdapter.dataSet[it]
                if (iMap is CommonlyUsedDevice) {
                    if (TextUtils.equals(id, iMap.id)) {
                        iMap.status = status
                        iPos = it
                        return@iTher
                    }
                }
            }
            if (iPos > 0) {
                deviceAdapter.notifyItemChanged(iPos)
            }
        }
    }

    /**
     * Every path that hides the loader also stops the pull-to-refresh spinner, which is how a
     * swipe refresh ends.
     */
    override fun dismissLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        super.dismissLoading()
    }

    override fun getLayoutId(): Int {
        return R.layout.fg_room_sub
    }
}
