/*
 * Shows and controls one "WuHeng" device picked from the intent: it shows online state, the on/off
 * switch, current temperature and humidity, and the two setpoints. initView must run first,
 * because it assigns the lateinit device that every request, push filter and menu launch reads.
 * State arrives through two paths, both ending in bindDataInfo: a repository fetch
 * (loadWuHengData) and WebSocket property pushes (onMessageChangedListener). User actions (switch,
 * plus/minus buttons, slider release) send attribute requests through SimpleVM.simpleEmit and
 * BaseAttrHandler. The on-screen state changes only when bindDataInfo runs again. The push
 * listener is added at the end of initView and removed in onDestroy.
 */
package com.lorrero.app.ui.room.sanitarySystem

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.View

import androidx.core.content.ContextCompat

import cn.calterix.base.data.model.airControl.WuHengData
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager
import cn.calterix.base.ui.SimpleVM
import cn.calterix.base.utils.OnRangeChangedListenerAdapter
import cn.calterix.base.utils.SnackbarExtUtils

import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.more.DevMoreLauch
import com.lorrero.widget.RangeSeekBar
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qmuiteam.qmui.kotlin.onClick

import kotlinx.android.synthetic.main.activity_sanitary_system.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.jessyan.autosize.utils.AutoSizeUtils

import okhttp3.WebSocket

class SanitarySystemActivity:BaseAct(){

    /**
     * One shared manager is used both to subscribe the bound device and to add and remove the push
     * listener.
     */
    private val webSocket = WebSocketManager.get()

    /**
     * Set from the "keyDevice" extra in initView. Its id is sent with every request and its
     * deviceName filters pushes, so reading it before initView assigns it throws.
     */
    protected lateinit var device: CommonlyUsedDevice

    /**
     * Latest bound snapshot, written by bindDataInfo from a fetch or a push. The plus/minus
     * handlers step from its setpoints, so they do nothing while it is still null.
     */
    @Volatile
    var wuHengData: WuHengData? = null


    /**
     * Shared sink for fetched and pushed data. ivSwitch.isSelected, set here, is what changeSwitch
     * reads to choose the next switch value.
     */
    @SuppressLint("SetTextI18n")
    fun bindDataInfo(data: WuHengData) {
        wuHengData = data
        if (data.deviceStatus == "offline") {
            //掉线
            itemOffline.visibility = View.VISIBLE
            itemOnLine.visibility = View.GONE
        } else {
            //在线
            itemOffline.visibility = View.GONE
            itemOnLine.visibility = View.VISIBLE
        }
        //开关状态
        if (data.sw == 1) {
            tvSwitch.text = "已开启"
            ivSwitch.isSelected = true
        } else {
            tvSwitch.text = "已关闭"
            ivSwitch.isSelected = false
        }
        //当前温湿度
        tvWenDu.text = "${data.tempAvg}℃"
        tvShiDu.text = "${data.humidAvg}%"

        seekBarTemp.setProgress(data.settingTemperature.toFloat())
        seekBarhumidity.setProgress(data.settingHumidity.toFloat())
        //订阅设备
        webSocket.addSubscribeDevice(
            WebSocketManager.Device(
                data.productKey,
                data.deviceName
            )
        )


        // The setpoints are passed on so the end-of-range buttons can be greyed out.
        setItemTemp(data.sw, data.settingTemperature)
        setItemHum(data.sw, data.settingHumidity)
    }

    @SuppressLint("SetTextI18n")
    private fun setItemTemp(sw: Int, attrValue: Int) {
        if (sw == 0) {
            //关闭
            itemTemp.alpha = 0.75f
            seekBarTemp.isEnabled = false
            seekBarTemp.leftSeekBar.setIndicatorTextColor(ContextCompat.getColor(applicationContext, R.color.font_sub))
            seekBarTemp.setProgressColor(ContextCompat.getColor(applicationContext, R.color.font_sub))
            seekBarTemp.leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb_enable, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this, 32f))
            ivJiaTemp.setBackgroundResource(R.drawable.ic_jia_enable)
            ivJianTemp.setBackgroundResource(R.drawable.ic_jian_enable)
        } else {
            //开启
            itemTemp.alpha = 1f
            seekBarTemp.isEnabled = true
            seekBarTemp.leftSeekBar.setIndicatorTextColor(ContextCompat.getColor(applicationContext, R.color.font_normal))
            seekBarTemp.setProgressColor(ContextCompat.getColor(applicationContext, R.color.app_main))
            seekBarTemp.leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this, 32f))
            ivJiaTemp.setBackgroundResource(R.drawable.ic_jia)
            ivJianTemp.setBackgroundResource(R.drawable.ic_jian)
            // These limits match the click handlers. At 30 only plus is greyed, at 17 only minus,
            // and at 22 neither is greyed.
            if(attrValue >= 30){
                ivJiaTemp.setBackgroundResource(R.drawable.ic_jia_enable)
            }else if(attrValue <= 17){
                ivJianTemp.setBackgroundResource(R.drawable.ic_jian_enable)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setItemHum(sw: Int, attrValue: Int) {
        if (sw == 0) {
            //关闭
            itemHumidity.alpha = 0.75f
            seekBarhumidity.isEnabled = false
            seekBarhumidity.leftSeekBar.setIndicatorTextColor(ContextCompat.getColor(applicationContext, R.color.font_sub))
            seekBarhumidity.setProgressColor(ContextCompat.getColor(applicationContext, R.color.font_sub))
            seekBarhumidity.leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb_enable, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this, 32f))
            ivJiahumidity.setBackgroundResource(R.drawable.ic_jia_enable)
            ivJianhumidity.setBackgroundResource(R.drawable.ic_jian_enable)
        } else {
            //开启
            itemHumidity.alpha = 1f
            seekBarhumidity.isEnabled = true
            seekBarhumidity.leftSeekBar.setIndicatorTextColor(ContextCompat.getColor(applicationContext, R.color.font_normal))
            seekBarhumidity.setProgressColor(ContextCompat.getColor(applicationContext, R.color.app_main))
            seekBarhumidity.leftSeekBar.setThumbDrawableId(R.drawable.rsb_default_thumb, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this, 32f))
            ivJiahumidity.setBackgroundResource(R.drawable.ic_jia)
            ivJianhumidity.setBackgroundResource(R.drawable.ic_jian)
            // At 65 only plus is greyed, at 45 only minus, and at 50 neither is greyed.
            if (attrValue >= 65) {
                ivJiahumidity.setBackgroundResource(R.drawable.ic_jia_enable)
            } else if (attrValue <= 45) {
                ivJianhumidity.setBackgroundResource(R.drawable.ic_jian_enable)
            }
        }
    }

    fun onBackClick(v: View) {
        finish()
    }

    /**
     * Opens the "more" screen for the device taken from the intent.
     */
    fun onMoreClick(v: View) {
        DevMoreLauch.lauch(this,device)
    }

    /**
     * Fetches the device state again and rebinds it.
     */
    fun onRefreshClick(v: View){
        loadWuHengData()
    }

    /**
     * Same reload as onRefreshClick.
     */
    fun onRefreshDeviceClick(v: View){
        loadWuHengData()
    }

    override fun initView() {
        super.initView()
        // Sizes the vTop spacer to the status bar height so the content starts below the status
        // bar.
        val lpTop = vTop.layoutParams
        lpTop.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = lpTop

        // With no extra, the activity finishes and returns before any handler, fetch or socket
        // listener is set up.
        val reciverDevice = intent.getParcelableExtra<Parcelable>("keyDevice")

        reciverDevice.let {
            if (reciverDevice == null) {
                finish()
                return
            } else {
                // An extra of another Parcelable type fails with ClassCastException at this cast.
                device = reciverDevice as CommonlyUsedDevice
            }
        }

        tvTitle.text = device.name

        //点击控制开关
        itemSwitch.onClick {
            // Sends the opposite of the displayed switch state.
            changeSwitch()
        }

        //点击升高温度
        ivJiaTemp.onClick {
            //没开启
            if(seekBarTemp.isEnabled == false){
                SnackbarExtUtils.showTipView("卫浴舒适系统未开启，不能调节")
                return@onClick
            }

            // Steps one degree from the last bound setpoint: 29 sends 30, and 30 sends nothing.
            // setTempValue does not touch wuHengData, so repeated taps step from the same value
            // until new data is bound.
            wuHengData?.let {
                //达到上限跳过
                if(it.settingTemperature >= 30){
                    return@onClick
                }
                setTempValue((it.settingTemperature + 1).toFloat())
            }
        }

        //点击降低温度
        ivJianTemp.onClick {
            //没开启
            if(seekBarTemp.isEnabled == false){
                SnackbarExtUtils.showTipView("卫浴舒适系统未开启，不能调节")
                return@onClick
            }
            wuHengData?.let {
                //达到下限跳过
                if(it.settingTemperature <= 17){
                    return@onClick
                }
                setTempValue((it.settingTemperature - 1).toFloat())
            }
        }


        //点击升高湿度
        ivJiahumidity.onClick {
            //没开启
            if(seekBarhumidity.isEnabled == false){
                SnackbarExtUtils.showTipView("卫浴舒适系统未开启，不能调节")
                return@onClick
            }
            wuHengData?.let {
                //达到上限跳过
                if(it.settingHumidity >= 65){
                    return@onClick
                }
                setHumidityValue((it.settingHumidity + 1).toFloat())
            }
        }

        //点击降低湿度
        ivJianhumidity.onClick {
            //没开启
            if(seekBarhumidity.isEnabled == false){
                SnackbarExtUtils.showTipView("卫浴舒适系统未开启，不能调节")
                return@onClick
            }
            wuHengData?.let {
                //达到下限跳过
                if(it.settingHumidity <= 45){
                    return@onClick
                }
                setHumidityValue((it.settingHumidity - 1).toFloat())
            }
        }

        //拖动改变温度
        seekBarTemp.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            // The value is sent only when the finger lifts, not while dragging. setTempValue
            // truncates the float progress.
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                setTempValue(view.leftSeekBar.progress.toFloat())
            }
        })

        //拖动改变湿度
        seekBarhumidity.setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                setHumidityValue(view.leftSeekBar.progress.toFloat())
            }
        })


        // First fetch. The screen stays unbound until it or a push arrives.
        loadWuHengData()

        // Registered only after device is assigned, because pushes are filtered by
        // device.deviceName.
        webSocket.addOnMessageChangedListener(onMessageChangedListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity's listener from the shared manager so it gets no pushes after
        // destruction.
        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
    }

    /**
     * Reads productKey first, then decodes the whole message into WuHengData on the main thread,
     * because bindDataInfo touches views. Errors raised while parsing before the launch, such as a
     * missing productKey, are caught and printed.
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener = object : OnMessageChangedListenerAdapter() {
        override fun onPropertiesChanged(webSocket: WebSocket, text: String) {
            try {
                val body: JsonObject = JsonParser().parse(text).asJsonObject
                val pkey: String = body["productKey"].asString
                //只处理卫浴舒适系统产品的属性推送
                if (pkey == "vrt_pM7Gr2XHHz8") {
                    GlobalScope.launch(Dispatchers.Main) {
                        val pushData = GsonUtils.fromJson(text, WuHengData::class.java)
                        //只处理当前绑定设备的推送
                        if (pushData.deviceName != device.deviceName) {
                            return@launch
                        }
                        wuHengData = pushData
                        bindDataInfo(pushData)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    //设置当前设备温度
    private fun setTempValue(value: Float) {
        // Sends the "temperature" attribute as an integer string: 22.7f becomes "22". A null
        // device id is sent as an empty string.
        val liveData = SimpleVM.simpleEmit {
            AliRepository.deviceService.setWuHengAttrValue(device.id ?: "",
                "temperature",
                value.toInt().toString())
        }
        BaseAttrHandler.commonObserver(this, liveData, true, true)
    }

    //设置当前设备湿度
    private fun setHumidityValue(value: Float) {
        // Same request shape as setTempValue, with the attribute "humidity".
        val liveData = SimpleVM.simpleEmit {
            AliRepository.deviceService.setWuHengAttrValue(device.id ?: "",
                "humidity",
                value.toInt().toString())
        }
        BaseAttrHandler.commonObserver(this, liveData, true, true)
    }


    private fun changeSwitch() {
        // isSelected mirrors the last bound sw, so a screen showing "on" sends "0" and any other
        // state sends "1".
        val switchVal = if (ivSwitch.isSelected) {
            "0"
        } else {
            "1"
        }
        val liveData = SimpleVM.simpleEmit {
            AliRepository.deviceService.setWuHengSwitch(device.id ?: "", switchVal)
        }
        BaseAttrHandler.commonObserver(this, liveData, true, true)
    }

    private fun loadWuHengData() {
        val liveData = SimpleVM.simpleEmit {
            AliRepository.deviceService
                .getWuhengByDevice(device.id ?: "")
        }
        // Only a successful result reaches this callback. A null body is ignored, and anything
        // else is bound.
        BaseAttrHandler.customizeSuccessObserver(this, liveData) {
            it?.let { bindDataInfo(it) }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_sanitary_system
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }



}
