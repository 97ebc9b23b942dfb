/*
 * Shows one device's measured temperature and humidity, its set points and its on/off switch, and
 * sends changes back through AliRepository.deviceService. State arrives two ways: loadWuHengData
 * at start and on refresh, and pushed property messages from WebSocketManager. Both paths end in
 * bindDataInfo, which stores the snapshot, redraws the controls and records the device for a
 * subscription loop that re-subscribes every 30 seconds. Control taps only send requests, so the
 * screen changes only when new data is bound. Each successful load also fetches related devices
 * into endPointAdapter, and onDestroy cancels the loop, clears the lists and removes the listener.
 */
package com.lorrero.app.ui.room.smartEnvironment

import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import cn.calterix.base.data.model.VirtualDeviceInfo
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
import com.google.gson.JsonParser
import com.qmuiteam.qmui.kotlin.onClick

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.jessyan.autosize.utils.AutoSizeUtils

import okhttp3.WebSocket

/**
 * Expects a CommonlyUsedDevice under the "keyDevice" extra and closes itself in initView when that
 * extra is missing.
 */
class WuhengDeviceActivity : BaseAct() {
    //主设备详情
    protected lateinit var device: CommonlyUsedDevice
    /**
     * Holds the 30-second subscription loop started in initView so that onDestroy can cancel it.
     */
    private var mJob: Job? = null
    @Volatile
    var virtualDeviceInfo: VirtualDeviceInfo? = null
    @Volatile
    private var wuHengData: WuHengData? = null
    private val webSocket = WebSocketManager.get()
    /**
     * Devices to subscribe for pushes, with at most one entry per productKey because
     * addWebSocketDevice enforces it.
     */
    private val socketDeviceList = mutableListOf<WebSocketManager.Device>()

    fun onBackClick(view: View) {
        finish()
    }

    fun onMoreClick(view: View) {
        // device is set in initView before any click can reach here.
        DevMoreLauch.lauch(this, device)
    }

    /**
     * 刷新主设备属性
     */
    fun onRefreshClick(view: View) {
        // Both refresh handlers run the same reload.
        loadWuHengData()
    }

    /**
     * 刷新主设备属性
     */
    fun onRefreshDeviceClick(view: View) {
        loadWuHengData()
    }
    override fun initView() {
        super.initView()
        // Sizes the top spacer to the status bar height so the content starts below the bar.
        val vTop = findViewById<View>(R.id.vTop)
        val layoutParams = vTop.layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        vTop.layoutParams = layoutParams

        // A missing extra finishes and returns before any listener, adapter or loop is set up, so
        // device is never assigned on that path.
        val keyDevice = intent.getParcelableExtra<Parcelable?>("keyDevice") ?: kotlin.run {
            finish()
            return
        }
        // Throws ClassCastException if the extra is some other Parcelable type.
        device = keyDevice as CommonlyUsedDevice
        findViewById<TextView>(R.id.tvTitle).text = device.name

        findViewById<ConstraintLayout>(R.id.itemMoreData).onClick {
            // Opens EndPointActivity only when the device has a roomName, which is passed as the
            // room id.
            val roomId = device.roomName ?: return@onClick
            EndPointActivity.open(this, device, roomId)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = endPointAdapter
        findViewById<ConstraintLayout>(R.id.itemSwitch).onClick {
            changeSwitch()
        }
        // Raises the temperature set point by 1 while the seek bar is enabled, capped at 30; for
        // example 29 sends 30, and at 30 nothing is sent.
        findViewById<ImageView>(R.id.ivJiaTemp).onClick {
            if (findViewById<RangeSeekBar>(R.id.seekBarTemp).isEnabled)
            {
                wuHengData?.let {
                    if (it.settingTemperature < 30)
                    {
                        setTempValue(it.settingTemperature + 1f)
                    }
                }
            }else
                SnackbarExtUtils.showTipView("五恒未开启，不能调节")

        }
        // Lowers the temperature set point by 1, floored at 16; for example 17 sends 16.
        findViewById<ImageView>(R.id.ivJianTemp).onClick {
            if (findViewById<RangeSeekBar>(R.id.seekBarTemp).isEnabled)
            {
                wuHengData?.let {
                    if (it.settingTemperature > 16)
                    {
                        setTempValue(it.settingTemperature - 1f)
                    }
                }
            }else
                SnackbarExtUtils.showTipView("五恒未开启，不能调节")

        }
        // Humidity steps within 20..70. The gate reads seekBarTemp, which setItemTemp and
        // setItemHum enable or disable together from the same switch value.
        findViewById<ImageView>(R.id.ivJiahumidity).onClick {
            if (findViewById<RangeSeekBar>(R.id.seekBarTemp).isEnabled)
            {
                wuHengData?.let {
                    if (it.settingHumidity < 70)
                    {
                        setHumidityValue(it.settingHumidity + 1f)
                    }
                }
            }else
                SnackbarExtUtils.showTipView("五恒未开启，不能调节")
        }
        findViewById<ImageView>(R.id.ivJianhumidity).onClick {
            if (findViewById<RangeSeekBar>(R.id.seekBarTemp).isEnabled)
            {
                wuHengData?.let {
                    if (it.settingHumidity > 20)
                    {
                        setHumidityValue(it.settingHumidity - 1f)
                    }
                }
            }else
                SnackbarExtUtils.showTipView("五恒未开启，不能调节")

        }


        // Sends only when the thumb is released, not while dragging; setTempValue truncates the
        // float, so 24.0 becomes "24".
        findViewById<RangeSeekBar>(R.id.seekBarTemp).setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                setTempValue(view.leftSeekBar.progress.toFloat())
            }
        })
        findViewById<RangeSeekBar>(R.id.seekBarhumidity).setOnRangeChangedListener(object : OnRangeChangedListenerAdapter() {
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                super.onStopTrackingTouch(view, isLeft)
                setHumidityValue(view.leftSeekBar.progress.toFloat())
            }
        })

        // Initial load; its success path fills socketDeviceList and the endpoint list.
        loadWuHengData()

        // Registered here and removed in onDestroy so the listener does not outlive this screen.
        webSocket.addOnMessageChangedListener(onMessageChangedListener)

        // Runs on the main thread. A pass that finds the list empty skips subscribing and waits
        // the full 30 s, so the first subscription can lag the first bind by up to that long.
        mJob = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                if (socketDeviceList.isNotEmpty()) {
                    WebSocketManager.get().addSubscribeDevices(socketDeviceList)
                }
                //30秒刷新一次
                delay(30000)
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter data, stops the loop and unregisters, so no late push or tick runs
        // against this destroyed screen.
        endPointAdapter.itemDataList.clear()
        mJob?.cancel()
        socketDeviceList.clear()
        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
    }

    /**
     * Created when the object is constructed, before initView attaches it to the RecyclerView.
     */
    private val endPointAdapter = EndPointAdapter(supportFragmentManager)

    /**
     * Parses every pushed properties message as JSON. Only messages whose productKey equals the
     * fixed literal are bound, and the device's own productKey is not checked. Text that is not a
     * JSON object or that lacks productKey throws, and the error is printed and dropped.
     */
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener =
        object : OnMessageChangedListenerAdapter() {
            override fun onPropertiesChanged(webSocket: WebSocket, text: String) {
                try {
                    val asJsonObject = JsonParser().parse(text).asJsonObject
                    //获取主设备productKey
                    val productKey = asJsonObject.get("productKey").asString
                    //不是主设备不处理
                    if (productKey == "vrt_7e8Mq4tfuvy") {
                        // Switches to the main thread before touching views, then deserializes the
                        // whole message text into WuHengData and binds it.
                        GlobalScope.launch(Dispatchers.Main) {
                            wuHengData = GsonUtils.fromJson<WuHengData>(
                                text,
                                WuHengData::class.java
                            )
                            bindDataInfo(wuHengData!!)
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * De-duplicates by productKey only, so a second deviceName under a key already listed is
     * ignored.
     */
    private fun addWebSocketDevice(productKey: String, deviceName: String) {
        for (device in socketDeviceList) {
            if (device.productKey == productKey) {
                return
            }
        }
        socketDeviceList.add(WebSocketManager.Device(productKey, deviceName))
    }

    /**
     * Sends the temperature set point as an integer string, using an empty id when device.id is
     * null. The result goes to commonObserver, and the UI is not updated here.
     */
    private fun setTempValue(progress: Float) {

        val data = SimpleVM.simpleEmit {
            AliRepository.deviceService.setWuHengAttrValue(
                device.id ?: "",
                "temperature",
                progress.toInt().toString()
            )
        }
        BaseAttrHandler.commonObserver(this, data, true, true)

    }
    /**
     * Same request shape as setTempValue, with the "humidity" attribute.
     */
    private fun setHumidityValue(progress: Float) {
        val data = SimpleVM.simpleEmit {
            AliRepository.deviceService.setWuHengAttrValue(
                device.id ?: "",
                "humidity",
                progress.toInt().toString()
            )
        }
        BaseAttrHandler.commonObserver(this, data, true, true)
    }

    /**
     * 改变开关状态
     */
    private fun changeSwitch() {
        // Requests the opposite of the shown state: a selected ivSwitch (on, set by bindDataInfo
        // when sw is 1) sends "0", otherwise "1".
        val switchState = if (findViewById<ImageView>(R.id.ivSwitch).isSelected) "0" else "1"
        val data = SimpleVM.simpleEmit {
            AliRepository.deviceService.setWuHengSwitch(
                device.id ?: "",
                switchState
            )
        }
        BaseAttrHandler.commonObserver(this, data, true, true)
    }



    private fun loadWuHengData() {
        val data = SimpleVM.simpleEmit {
            AliRepository.deviceService.getWuhengByDevice(
                device.id ?: ""
            )
        }
        // A null result is ignored. Otherwise the screen is bound, and related devices are loaded
        // by the deviceId from the response rather than device.id.
        BaseAttrHandler.customizeSuccessObserver(this, data, false) {
            if (it != null) {
                bindDataInfo(it)
                loadEndPointData(it.deviceId)
            }
        }
    }

    private fun loadEndPointData(virtualDeviceId: String) {
        val data = SimpleVM.simpleEmit {
            AliRepository.roomService.getVirtualDeviceInfo(
                virtualDeviceId
            )
        }
        // Stores the response even when it is null, and lists related devices only for a non-null
        // response.
        BaseAttrHandler.customizeSuccessObserver(this, data, false) {
            virtualDeviceInfo = it
            it?.let { info -> onEndPointResult(info.relationDeviceList) }
        }
    }

    private fun onEndPointResult(relationDeviceList: List<VirtualDeviceInfo>) {
        // Rebuilds the list from scratch, keeping only relations whose productName starts with the
        // fixed prefix, then redraws everything.
        endPointAdapter.itemDataList.clear()
        relationDeviceList.forEach {
            if (it.productName.startsWith("XHFJ-0001A"))
            {
                endPointAdapter.itemDataList.add(it)
            }
        }
        endPointAdapter.notifyDataSetChanged()
    }

    /**
     * A switchState of 0 dims the row, disables the seek bar and greys both buttons; any other
     * value enables them. When on, a set point at 30 or above greys plus and one at 16 or below
     * greys minus. For example, 16 leaves plus normal and greys minus.
     */
    private fun setItemTemp(switchState: Int, attrValue: Int) {
        if (switchState == 0) {

            findViewById<ConstraintLayout>(R.id.itemTemp) .alpha = 0.75f
            findViewById<RangeSeekBar>(R.id.seekBarTemp).isEnabled = false
            findViewById<RangeSeekBar>(R.id.seekBarTemp).leftSeekBar.setIndicatorTextColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.font_sub
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarTemp).setProgressColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.font_sub
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarTemp).leftSeekBar
                .setThumbDrawableId(R.drawable.rsb_default_thumb_enable, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this,32f) )
            findViewById<ImageView>(R.id.ivJiaTemp).setBackgroundResource(R.drawable.ic_jia_enable)
            findViewById<ImageView>(R.id.ivJianTemp).setBackgroundResource(R.drawable.ic_jian_enable)

        } else {
            findViewById<ConstraintLayout>(R.id.itemTemp).alpha = 1f
            findViewById<RangeSeekBar>(R.id.seekBarTemp).isEnabled = true


            findViewById<RangeSeekBar>(R.id.seekBarTemp).leftSeekBar.setIndicatorTextColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.app_main
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarTemp).setProgressColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.app_main
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarTemp).leftSeekBar
                .setThumbDrawableId(R.drawable.rsb_default_thumb, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this,32f) )
            findViewById<ImageView>(R.id.ivJiaTemp).setBackgroundResource(R.drawable.ic_jia)
            findViewById<ImageView>(R.id.ivJianTemp).setBackgroundResource(R.drawable.ic_jian)
            if (attrValue >= 30)
            {
                findViewById<ImageView>(R.id.ivJiaTemp).setBackgroundResource(R.drawable.ic_jia_enable)
            }else
                if (attrValue<= 16 )
                {
                    findViewById<ImageView>(R.id.ivJianTemp).setBackgroundResource(R.drawable.ic_jian_enable)
                }

        }

    }
    /**
     * Same rules as setItemTemp for the humidity row, with the edges at 70 and 20; for example 70
     * greys plus and leaves minus normal.
     */
    private fun setItemHum(switchState: Int, attrValue: Int) {
        if (switchState == 0) {

            findViewById<ConstraintLayout>(R.id.itemHumidity) .alpha = 0.75f
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).isEnabled = false
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).leftSeekBar.setIndicatorTextColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.font_sub
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).setProgressColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.font_sub
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).leftSeekBar
                .setThumbDrawableId(R.drawable.rsb_default_thumb_enable, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this,32f) )
            findViewById<ImageView>(R.id.ivJiahumidity).setBackgroundResource(R.drawable.ic_jia_enable)
            findViewById<ImageView>(R.id.ivJianhumidity).setBackgroundResource(R.drawable.ic_jian_enable)

        } else {
            findViewById<ConstraintLayout>(R.id.itemHumidity).alpha = 1f
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).isEnabled = true


            findViewById<RangeSeekBar>(R.id.seekBarhumidity).leftSeekBar.setIndicatorTextColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.app_main
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).setProgressColor(
                ContextCompat.getColor(
                    getApplicationContext(),
                    R.color.app_main
                )
            )
            findViewById<RangeSeekBar>(R.id.seekBarhumidity).leftSeekBar
                .setThumbDrawableId(R.drawable.rsb_default_thumb, AutoSizeUtils.dp2px(this, 32f), AutoSizeUtils.dp2px(this,32f) )
            findViewById<ImageView>(R.id.ivJiahumidity).setBackgroundResource(R.drawable.ic_jia)
            findViewById<ImageView>(R.id.ivJianhumidity).setBackgroundResource(R.drawable.ic_jian)
            if (attrValue >= 70)
            {
                findViewById<ImageView>(R.id.ivJiahumidity).setBackgroundResource(R.drawable.ic_jia_enable)
            }else
                if (attrValue<= 20 )
                {
                    findViewById<ImageView>(R.id.ivJianhumidity).setBackgroundResource(R.drawable.ic_jian_enable)
                }

        }

    }



    /**
     * Shared end point of the REST load and the push path. The snapshot is stored first so the
     * step buttons use the newest set points.
     */
    internal fun bindDataInfo(data: WuHengData ) {
        wuHengData = data
        // Only the exact status "offline" swaps in the offline panel; every other value shows the
        // controls.
        if (data.deviceStatus == "offline") {
            findViewById<LinearLayout>(R.id.itemOffline).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.itemOnLine).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.itemOffline).visibility = View.GONE
            findViewById<NestedScrollView>(R.id.itemOnLine).visibility = View.VISIBLE

        }

        // Only sw equal to 1 shows the on text and selects ivSwitch, which changeSwitch reads to
        // choose the next state.
        if (data.sw == 1) {
            findViewById<TextView>(R.id.tvSwitch).setText("已开启")
            findViewById<ImageView>(R.id.ivSwitch).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tvSwitch).setText("已关闭")
            findViewById<ImageView>(R.id.ivSwitch).setSelected(false)
        }
        findViewById<TextView>(R.id.tvTemp).text = "${data.tempAvg}℃"
        findViewById<TextView>(R.id.tvShiDu).text = "${data.humidAvg}%"


        (findViewById<RangeSeekBar>(R.id.seekBarTemp)).setProgress(data.settingTemperature.toFloat())
        (findViewById<RangeSeekBar>(R.id.seekBarhumidity)).setProgress(data.settingHumidity.toFloat())
        // Queues the device for the 30-second subscription loop, and repeat binds add nothing new.
        addWebSocketDevice(data.productKey, data.deviceName)
        // Runs after setProgress, so the enabled look and edge buttons match the set points just
        // applied.
        setItemTemp(data.sw,data.settingTemperature)
        setItemHum(data.sw,data.settingHumidity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wu_heng_new
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }
}
