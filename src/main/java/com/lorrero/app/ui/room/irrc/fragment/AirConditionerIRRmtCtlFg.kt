/*
 * Drives an air-conditioner remote-control screen: it binds the backend's key list to fixed
 * buttons, keeps the shown state in step with the unit, and turns button taps into key presses.
 * setViewTag matches each key by keyName to one of eight buttons, stores its keyIndex as that
 * view's tag and drops the view from noExistKey; keys that match no button go to tempKeyItemList
 * for the more-keys dialog. State arrives two ways: from the view model's getAirStatus result and
 * from websocket property pushes parsed in onMessage. Both end in fillAirConData, which redraws
 * the screen from the power flag and the mode. Between onCreate and onDestroy a background loop
 * re-subscribes the current device every 30 seconds, and onDestroy removes the listener, cancels
 * that loop and unsubscribes.
 */
package com.lorrero.app.ui.room.irrc.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.irrc.AirConStatusBean
import cn.calterix.base.data.model.irrc.KeyItemBean
import cn.calterix.base.data.src.Status
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.stuff.adapter.UIUtils
import com.lorrero.app.ui.room.irrc.IRRmtCtlActivity
import com.lorrero.app.ui.room.irrc.IRRmtCtlDevListActivity
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.WebSocket

class AirConditionerIRRmtCtlFg : BaseIRRmtCtlFg() {
    /**
     * Casts the host activity to IRRmtCtlActivity on first use, so it must not be read before the
     * fragment is attached; the more-keys branch uses it for its supportFragmentManager.
     */
    private val act:IRRmtCtlActivity by lazy {
        view!!.findViewById<TextView?>(R.id.tv_temp_num)
        activity as IRRmtCtlActivity
    }
    private val tempKeyList = ArrayList<String>()
    /**
     * Keys from keyItemList whose keyName matches none of the fixed buttons, collected by
     * setViewTag; they are handed to the more-keys dialog, and if the list stays empty the more
     * button is hidden.
     */
    private val tempKeyItemList = ArrayList<KeyItemBean>()
    /**
     * Size for the temperature number. setTextSize(float) reads it in sp, so cooling and heating
     * show it at 72sp, and the non-temperature modes use tempNumSp / 3 * 2 = 72 / 3 * 2 = 48sp.
     */
    private val tempNumSp = 72f
    /**
     * Starts with all eight fixed control views (filled in initViewListener); setViewTag removes
     * each one the backend defines a key for, so what is left are buttons this remote lacks, which
     * setViewEnable keeps disabled.
     */
    private val noExistKey = mutableSetOf<View>()
    /**
     * One shared handler for all fixed buttons and the more button. For the eight fixed buttons,
     * the tag holds the keyIndex that setViewTag stored; a button whose key was never defined has
     * a null tag, so the tap is only logged.
     */
    private val onClickListener = View.OnClickListener {
        //根据上面动态获取的定义的文本按钮，点击时，根据其TAG来即keyIndex来发送红外码
        when(it?.id){
            R.id.tv_power_onoff,R.id.ll_mode,R.id.ll_timing,R.id.ll_wind_swing,
            R.id.ll_wind_direction,R.id.ll_wind_speed,R.id.tv_temperature_up,R.id.tv_temperature_down
            -> {
                it?.tag?.let {tag->
                    pressButton(tag as Int)
                } ?: let {
                    LogUtils.i("pressButton tag keyIndex is null")
                }
            }
            // Opens the more-keys dialog with the unmatched keys from tempKeyItemList, using the
            // same modelId and deviceTypeId this fragment was created with.
            R.id.iv_more_key -> {
                //显示temp中其他的按钮，点击发送
                IRRmtCtlMoreKeyFg.newInstance(modelId,deviceTypeId).let { fg ->
                    fg.keyItemList = tempKeyItemList
                    fg.show(act.supportFragmentManager,IRRmtCtlMoreKeyFg::class.java.simpleName)
                }
            }
            else ->{
            }
        }
    }

    companion object {
        private const val TAG = "AirConditionerIRRmtCtlFg"
        /**
         * Lets Java callers use AirConditionerIRRmtCtlFg.newInstance(...) without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(rmtCtlId: String, modelId: String,deviceTypeId: Int ) =
            AirConditionerIRRmtCtlFg().apply {
                // The values go into the arguments bundle rather than fields so they survive when
                // the system recreates the fragment.
                arguments = Bundle().apply {
                    putString("rmtCtlBeanId", rmtCtlId)
                    putString("modelId", modelId)
                    putInt("deviceTypeId",deviceTypeId)
                }
            }
    }

    /**
     * Power-button top drawables for the ON (green) and OFF (white) states, built once in initView
     * and swapped by fillAirConData.
     */
    private var powerTopDrawGreen: Drawable? = null
    private var powerTopDrawWhite: Drawable? = null

    override fun initView(view: View) {
        super.initView(view)
        LogUtils.e("currentDevice 3", "${rmtCtlVm.currentDevice().value}")

        LogUtils.e("initData: " + rmtCtlVm.hashCode())

        var drawable = requireContext().resources.getDrawable(R.drawable.icon_power_oval_green_selector, null)
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the bounds the
        // drawable already has, so the bounds are set here from its minimum size; without this the
        // icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        powerTopDrawGreen = drawable

        drawable = requireContext().resources.getDrawable(R.drawable.icon_power_oval_white_selector, null)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        powerTopDrawWhite = drawable
    }

    /**
     * Wires every control to the shared onClickListener and then fills noExistKey. setViewTag can
     * only remove views from the set once this has run.
     */
    override fun initViewListener(view: View) {
        super.initViewListener(view)
        requireView().findViewById<TextView>(R.id.tv_power_onoff).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.ll_mode).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.ll_timing).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.ll_wind_swing).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.ll_wind_direction).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.ll_wind_speed).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_temperature_up).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_temperature_down).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.iv_more_key).setOnClickListener(onClickListener)

        // Every fixed button starts out counted as missing; the more button is not added, because
        // its visibility is decided separately from tempKeyItemList.
        noExistKey.run {
            add(requireView().findViewById<TextView>(R.id.tv_power_onoff))
            add(requireView().findViewById<TextView>(R.id.ll_mode))
            add(requireView().findViewById<TextView>(R.id.ll_timing))
            add(requireView().findViewById<TextView>(R.id.ll_wind_swing))
            add(requireView().findViewById<TextView>(R.id.ll_wind_direction))
            add(requireView().findViewById<TextView>(R.id.ll_wind_speed))
            add(requireView().findViewById<TextView>(R.id.tv_temperature_up))
            add(requireView().findViewById<TextView>(R.id.tv_temperature_down))
        }
    }


    override fun initData(){
        super.initData()
        loadKeyList()
    }

    /**
     * Matches keyNames as exact strings, so a name spelled any other way lands in the else branch
     * and becomes a more-keys entry. Both "模式" and "运作模式" map to the mode button.
     */
    override fun setViewTag() {
        // Shows the raw key list text; if keyListBean is null, the template prints the word
        // "null".
        view!!.findViewById<TextView>(R.id.tv_key_result).text = "${keyListBean?.keylist}"
        keyItemList.forEach {
            when(it.keyName){
                "电源" -> {
                    view!!.findViewById<TextView>(R.id.tv_power_onoff).tag = it.keyIndex
                    // 根据后端定义对应需要的View
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.tv_power_onoff))
                }
                "模式", "运作模式" -> {
                    view!!.findViewById<TextView>(R.id.ll_mode).tag = it.keyIndex
                    // 根据后端定义对应需要的View
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.ll_mode))
                }
                "定时" -> {
                    view!!.findViewById<TextView>(R.id.ll_timing).tag = it.keyIndex
                    // 根据后端定义对应需要的View
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.ll_timing))
                }
                "扫风" -> {
                    view!!.findViewById<TextView>(R.id.ll_wind_swing).tag = it.keyIndex
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.ll_wind_swing))
                }
                "风向" -> {
                    view!!.findViewById<TextView>(R.id.ll_wind_direction).tag = it.keyIndex
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.ll_wind_direction))
                }
                "风速" -> {
                    view!!.findViewById<TextView>(R.id.ll_wind_speed).tag = it.keyIndex
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.ll_wind_speed))
                }
                "温度+" -> {
                    view!!.findViewById<TextView>(R.id.tv_temperature_up).tag = it.keyIndex
                    // 根据后端定义对应需要的View
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.tv_temperature_up))
                }
                "温度-" -> {
                    view!!.findViewById<TextView>(R.id.tv_temperature_down).tag = it.keyIndex
                    // 根据后端定义对应需要的View
                    noExistKey.remove(view!!.findViewById<TextView>(R.id.tv_temperature_down))
                }
                else ->{
                    // Any key not tied to a fixed button is kept for the more-keys dialog instead
                    // of being dropped.
                    tempKeyItemList.add(it)
                    LogUtils.e("tempKeyItemList - $tempKeyItemList")
                }
            }
        }
        // 如果全部按键集合中不存在要显示的按键，则隐藏更多按键按钮
        if (tempKeyItemList.size == 0) {
            // INVISIBLE rather than GONE, so the more button still keeps its space in the layout.
            view!!.findViewById<TextView>(R.id.iv_more_key).visibility = View.INVISIBLE
        }
        // Status is first requested only after the tags and noExistKey are settled, because
        // fillAirConData reads noExistKey to enable the temperature buttons.
        getAirStatus()
    }


    override fun getCenterOvalView(): View {
        TODO("Not yet implemented")
    }

    private fun getAirStatus() {
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed.
        // LOADING shows the spinner; SUCCESS and ERROR both hide it, and only a SUCCESS with
        // non-null data redraws the screen.
        rmtCtlVm.getAirStatus(deviceId, modelId, token, aToken).observe(this) {
            it?.let { rs ->
                when (rs.status) {
                    Status.SUCCESS -> {
                        dismissLoading()
                        rs.data?.let {
                            fillAirConData(it)
                        }
                    }
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                    }
                }
            }
        }

    }
    override fun getLayoutId(): Int = R.layout.fg_air_conditioner_ir_rmt_ctl
    /**
     * Starts from the static USEDDEVICE of IRRmtCtlDevListActivity; the currentDevice observer in
     * onCreate replaces it, and the resubscribe loop and onDestroy use whatever value it holds at
     * that moment.
     */
    private  var device: CommonlyUsedDevice? =  IRRmtCtlDevListActivity.USEDDEVICE
    /**
     * Of the overridden callbacks, only onPropertiesChanged passes data on (to onMessage); the
     * online-status and push-event callbacks just log, and the home-owner change is ignored.
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener = object: OnMessageChangedListenerAdapter() {

        override fun onHomeOwnerChangeEvent(
                socket: WebSocket,
                homeOwnerChangeEvent: HomeOwnerChangeEvent
        ) {

        }

        override fun onDeviceOnlineStatusChanged(
                socket: WebSocket,
                deviceId: String,
                isOnline: Boolean
        ) {
            LogUtils.e("AirConditionerIRRmtCtlFg, onDeviceOnlineStatusChanged")
        }

        override fun onPushEvent(socket: WebSocket, pushEvent: IotPushEvent) {
            LogUtils.e("AirConditionerIRRmtCtlFg, onPushEvent")
        }

        override fun onPropertiesChanged(socket: WebSocket, text: String) {
            LogUtils.e("AirConditionerIRRmtCtlFg, onPropertiesChanged")
            onMessage(socket, text)
        }

    }

    /**
     * Resolved on first use, which is the addOnMessageChangedListener call in onCreate.
     */
    val webSocket: WebSocketManager by lazy {
        WebSocketManager.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rmtCtlVm.currentDevice().observe(this) {
            LogUtils.e("currentDevice 1")
            this.device = it
            LogUtils.e("currentDevice 2")
        }
        // The listener is added here and removed in onDestroy, so websocket pushes reach this
        // fragment only while it exists.
        webSocket.addOnMessageChangedListener(onMessageChangedListener)
        // 每30秒重新订阅一次当前设备
        job = GlobalScope.launch {
            while (true) {
                LogUtils.e("AirConditionerIRRmtCtlFg, $device")
                device?.let {
                    webSocket.addSubscribeDevice(
                        WebSocketManager.Device(
                            it.productKey,
                            it.deviceName
                        )
                    )
                }
                delay(30000)
            }
        }
    }

    /**
     * Order on teardown: stop receiving messages, stop the resubscribe loop, then drop the
     * device subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
        // Without this cancel, the GlobalScope loop would keep re-adding the subscription after
        // the fragment is gone.
        job?.cancel()
        // Unsubscribes the device last held in the device field, which may be the one the observer
        // set rather than the initial static one.
        device?.let { webSocket.unSubscribe(WebSocketManager.Device(it.productKey, it.deviceName)) }
        LogUtils.e("AirConditionerIRRmtCtlFg, onDestroy")
    }
    private fun onMessage(socket: WebSocket, data:String){
        LogUtils.e("AirConditionerIRRmtCtlFg onMessage: $data")
//                            {"conoff": "OFF", "type": "wh_statitr", "cmode": "制冷", "cwstr": "强劲", "ctstr": "--", "ctemp": "--", "fault": 0, "cwind": "自动", "id": 3, "cdtemp": "22.0"}
        lifecycleScope.launch(Dispatchers.Default) {
            try {
                val acBean = GsonUtils.fromJson<AirConStatusBean>(
                        data,
                        object : TypeToken<AirConStatusBean>() {}.type
                )
                withContext(Dispatchers.Main) {
                    // A push is applied only when its id equals this screen's rmtCtlId, so status
                    // updates for other remotes on the same socket are ignored.
                    if (rmtCtlId == acBean.id) {
                        fillAirConData(acBean)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * cmode : 模式[自动,送风,除湿,制冷,制热]
     * conoff : 空调开关状态:[ON;OFF]
     * id : 红外设备ID
     */
    internal fun fillAirConData(acStatus: AirConStatusBean) {
        // conoff is compared ignoring case; any value other than ON or OFF leaves the screen
        // untouched.
        if (acStatus.conoff.equals("ON", ignoreCase = true)) {
            view!!.findViewById<TextView>(R.id.tv_set_temp).text = "设定温度"
            // 开机进行改色操作
            view!!.findViewById<TextView>(R.id.tv_power_onoff).text = "ON"
            view!!.findViewById<TextView>(R.id.tv_power_onoff)
                .setTextColor(requireContext().getColor(R.color.color_5ccf8a))
            view!!.findViewById<TextView>(R.id.tv_power_onoff).setCompoundDrawables(
                null,
                powerTopDrawGreen,
                null,
                null
            )
            view!!.findViewById<ImageView>(R.id.iv_pattern).visibility = View.VISIBLE
            // Enables every control first; setViewEnable then disables the noExistKey views again.
            // The mode branches below adjust only the temperature controls.
            setViewEnable(enable = true)
            when (acStatus.cmode) {
                "制冷" -> {
                    view!!.findViewById<ImageView>(R.id.iv_pattern).setImageResource(R.drawable.icon_cold_pattern)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_temp_unit)
                        .setTextColor(requireContext().getColor(R.color.color_367ce2))
                    // Shows every character of ctemp but the last, so ctemp must not be empty.
                    // Traced with the sample "--", the number shows "-".
                    val ctemp = StringBuilder(acStatus.ctemp)
                    view!!.findViewById<TextView>(R.id.tv_temp_num)
                        .setTextColor(requireContext().getColor(R.color.color_367ce2))
                    (view!!.findViewById<TextView>(R.id.tv_temp_num)).text = ctemp.substring(0,ctemp.lastIndex)
                    (view!!.findViewById<TextView>(R.id.tv_temp_num).layoutParams as ConstraintLayout.LayoutParams).setMargins(UIUtils.dip2px(16),0,0,0)
                    val beTextSize = view!!.findViewById<TextView>(R.id.tv_temp_num).textSize

                    view!!.findViewById<TextView>(R.id.tv_temp_num).setTextSize(tempNumSp)
                    val afTextSize = view!!.findViewById<TextView>(R.id.tv_temp_num).textSize

                    LogUtils.e("制冷", "$beTextSize", "$tempNumSp", "$afTextSize")

                    val speedMode = StringBuilder()
                    speedMode.append(acStatus.cwind)
                    speedMode.append(" | ")
                    // Builds "wind | mode" with only the mode colored. For the sample cwind "自动"
                    // and cmode "制冷", the result is "自动 | 制冷" with 制冷 in #367CE2.
                    speedMode.append("<font color='#367CE2'>" + acStatus.cmode + "</font>")
                    view!!.findViewById<TextView>(R.id.tv_wind_speed_mode).text =
                        Html.fromHtml(speedMode.toString())
                    // In cooling and heating, a temperature button is enabled only if the backend
                    // defined its key, so missing keys stay disabled.
                    view!!.findViewById<TextView>(R.id.tv_temperature_down).let { it.isEnabled = it !in noExistKey }
                    view!!.findViewById<TextView>(R.id.tv_temperature_up).let { it.isEnabled = it !in noExistKey }
                    view!!.findViewById<TextView>(R.id.tv_title_temp).isEnabled = true
                }
                "制热" -> {
                    view!!.findViewById<ImageView>(R.id.iv_pattern).setImageResource(R.drawable.icon_hot_pattern)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_temp_unit)
                        .setTextColor(requireContext().getColor(R.color.color_f7803b))
                    val ctemp = StringBuilder(acStatus.ctemp)
                    view!!.findViewById<TextView>(R.id.tv_temp_num).setTextColor(requireContext().getColor(R.color.color_f7803b))
                    (view!!.findViewById<TextView>(R.id.tv_temp_num)).text = ctemp.substring(0,ctemp.lastIndex)
                    view!!.findViewById<TextView>(R.id.tv_temp_num).setTextSize(tempNumSp)
                    (view!!.findViewById<TextView>(R.id.tv_temp_num).layoutParams as ConstraintLayout.LayoutParams).setMargins(UIUtils.dip2px(16),0,0,0)
                    val speedMode = StringBuilder()
                    speedMode.append(acStatus.cwind)
                    speedMode.append(" | ")
                    speedMode.append("<font color='#F7803B'>" + acStatus.cmode + "</font>")
                    view!!.findViewById<TextView>(R.id.tv_wind_speed_mode).text =
                        Html.fromHtml(speedMode.toString())
                    view!!.findViewById<TextView>(R.id.tv_temperature_down).let { it.isEnabled = it !in noExistKey }
                    view!!.findViewById<TextView>(R.id.tv_temperature_up).let { it.isEnabled = it !in noExistKey }
                    view!!.findViewById<TextView>(R.id.tv_title_temp).isEnabled = true
                }
                "自动" -> {
                    view!!.findViewById<ImageView>(R.id.iv_pattern).setImageResource(R.drawable.icon_auto_pattern)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.tv_temp_num)
                        .setTextColor(requireContext().getColor(R.color.color_3f76c5))
                    view!!.findViewById<TextView>(R.id.tv_temp_num).text = "自动"
                    // Modes without a set temperature show the text "自动" at 48sp with an extra
                    // 10dp top margin in place of the number, and the temperature buttons and
                    // title are disabled whatever the key list says.
                    view!!.findViewById<TextView>(R.id.tv_temp_num).setTextSize(tempNumSp / 3 * 2)
                    (view!!.findViewById<TextView>(R.id.tv_temp_num).layoutParams as ConstraintLayout.LayoutParams).setMargins(UIUtils.dip2px(16),UIUtils.dip2px(10),0,0)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.INVISIBLE
                    val speedMode = StringBuilder()
                    speedMode.append(acStatus.cwind)
                    speedMode.append(" | ")
                    speedMode.append("<font color='#3F76C5'>" + acStatus.cmode + "</font>")
                    view!!.findViewById<TextView>(R.id.tv_wind_speed_mode).text =
                        Html.fromHtml(speedMode.toString())
                    view!!.findViewById<TextView>(R.id.tv_temperature_down).isEnabled = false
                    view!!.findViewById<TextView>(R.id.tv_temperature_up).isEnabled = false
                    view!!.findViewById<TextView>(R.id.tv_title_temp).isEnabled = false
                }
                "除湿" -> {
                    view!!.findViewById<ImageView>(R.id.iv_pattern).setImageResource(R.drawable.icon_arefaction_blue)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.tv_temp_num)
                        .setTextColor(requireContext().getColor(R.color.color_10a9e8))
                    view!!.findViewById<TextView>(R.id.tv_temp_num).setTextSize(tempNumSp / 3 * 2)
                    view!!.findViewById<TextView>(R.id.tv_temp_num).text = "自动"
                    (view!!.findViewById<TextView>(R.id.tv_temp_num).layoutParams as ConstraintLayout.LayoutParams).setMargins(UIUtils.dip2px(16),UIUtils.dip2px(10),0,0)
                    val speedMode = StringBuilder()
                    speedMode.append(acStatus.cwind)
                    speedMode.append(" | ")
                    speedMode.append("<font color='#10A9E8'>" + acStatus.cmode + "</font>")
                    view!!.findViewById<TextView>(R.id.tv_wind_speed_mode).text =
                        Html.fromHtml(speedMode.toString())
                    view!!.findViewById<TextView>(R.id.tv_temperature_down).isEnabled = false
                    view!!.findViewById<TextView>(R.id.tv_temperature_up).isEnabled = false
                    view!!.findViewById<TextView>(R.id.tv_title_temp).isEnabled = false
                }
                "送风" -> {
                    view!!.findViewById<ImageView>(R.id.iv_pattern).setImageResource(R.drawable.icon_fan_4)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.tv_temp_num)
                        .setTextColor(requireContext().getColor(R.color.color_3ac655))
                    view!!.findViewById<TextView>(R.id.tv_temp_num).text = "自动"
                    view!!.findViewById<TextView>(R.id.tv_temp_num).setTextSize(tempNumSp / 3 * 2)
                    (view!!.findViewById<TextView>(R.id.tv_temp_num).layoutParams as ConstraintLayout.LayoutParams).setMargins(UIUtils.dip2px(16),UIUtils.dip2px(10),0,0)
                    view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.INVISIBLE
                    val speedMode = StringBuilder()
                    speedMode.append(acStatus.cwind)
                    speedMode.append(" | ")
                    speedMode.append("<font color='#3AC655'>" + acStatus.cmode + "</font>")
                    view!!.findViewById<TextView>(R.id.tv_wind_speed_mode).text =
                        Html.fromHtml(speedMode.toString())
                    view!!.findViewById<TextView>(R.id.tv_temperature_down).isEnabled = false
                    view!!.findViewById<TextView>(R.id.tv_temperature_up).isEnabled = false
                    view!!.findViewById<TextView>(R.id.tv_title_temp).isEnabled = false
                }

                else -> {
                    // An unknown mode is only logged. The pattern icon, number and colors keep
                    // whatever the previous status drew, apart from the ON changes made above.
                    LogUtils.i("acStatus.cmode", "${acStatus.cmode}")
                }
            }
        } else if (acStatus.conoff.equals("OFF", ignoreCase = true)) {
            // When off, the number area shows "OFF", the mode line shows "-- | --", the pattern
            // icon is hidden, and every control is disabled.
            view!!.findViewById<TextView>(R.id.tv_set_temp).text = "当前"
            // 关机后需要进行变色处理
            view!!.findViewById<TextView>(R.id.tv_power_onoff).text = "OFF"
            view!!.findViewById<TextView>(R.id.tv_power_onoff)
                .setTextColor(requireContext().getColor(R.color.color_1d202f))
            view!!.findViewById<TextView>(R.id.tv_power_onoff).setCompoundDrawables(
                null,
                powerTopDrawWhite,
                null,
                null
            )
            view!!.findViewById<TextView>(R.id.tv_temp_unit).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_temp_num).text = "OFF"
            view!!.findViewById<TextView>(R.id.tv_temp_num)
                .setTextColor(requireContext().getColor(R.color.color_1d202f))
            view!!.findViewById<TextView>(R.id.tv_wind_speed_mode).text = "-- | --"
            view!!.findViewById<ImageView>(R.id.iv_pattern).visibility = View.INVISIBLE
            setViewEnable(false)
        }
    }

    /**
     * Sets the nine controls to the given state, then disables every view still in noExistKey
     * last, so buttons the remote lacks stay disabled even when enable is true.
     */
    private fun setViewEnable(enable: Boolean) {
        view!!.findViewById<TextView>(R.id.tv_temperature_down).isEnabled = enable
        view!!.findViewById<TextView>(R.id.tv_title_temp).isEnabled = enable
        view!!.findViewById<TextView>(R.id.tv_temperature_up).isEnabled = enable
        view!!.findViewById<TextView>(R.id.ll_wind_speed).isEnabled = enable
        view!!.findViewById<TextView>(R.id.ll_wind_direction).isEnabled = enable
        view!!.findViewById<TextView>(R.id.ll_wind_swing).isEnabled = enable
        view!!.findViewById<TextView>(R.id.ll_timing).isEnabled = enable
        view!!.findViewById<TextView>(R.id.ll_mode).isEnabled = enable
        view!!.findViewById<TextView>(R.id.iv_more_key).isEnabled = enable
        //当前遥控器没有实现的控件直接禁用，不交互；
        noExistKey.forEach{
          it.isEnabled = false
        }
    }

    /**
     * Holds the resubscribe loop started in onCreate; onDestroy cancels it.
     */
    lateinit var job:Job

}
