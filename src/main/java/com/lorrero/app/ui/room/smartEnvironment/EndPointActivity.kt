/*
 * Shows indoor environment data for one device passed in through open. It loads the device's
 * record, then the virtual device info for that record's deviceId, and lists related devices whose
 * product name starts with a fixed prefix. WebSocket property pushes carrying one fixed product
 * key also reload that list. socketDeviceList gathers product key and device name pairs from both
 * requests, and a main-thread coroutine resubscribes them every 30 seconds until onDestroy cancels
 * it and removes the listener.
 */
package com.lorrero.app.ui.room.smartEnvironment

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.calterix.base.data.model.VirtualDeviceInfo
import cn.calterix.base.data.model.airControl.WuHengData
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.dev.handler.tvStand.base.BaseAttrHandler
import cn.calterix.base.push.websocket.OnMessageChangedListenerAdapter
import cn.calterix.base.push.websocket.WebSocketManager
import cn.calterix.base.ui.SimpleVM
import com.alibaba.ailabs.tg.utils.StatusBarUtil
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.WebSocket

class EndPointActivity : BaseAct() {

    /**
     * Set by the endpoint-data callback to the latest response, including null.
     */
    @Volatile
    var virtualDeviceInfo:VirtualDeviceInfo?=null//虚拟设备

    companion object{

        /**
         * initView reads "keyDevice" back as a Parcelable and finishes at once if it is absent.
         */
        fun open(
            activity: Activity,
            device: CommonlyUsedDevice,
            roomName:String) {
            val intent = Intent(activity,EndPointActivity::class.java)
            intent.putExtra("keyDevice",device)
            intent.putExtra("roomName",roomName)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_end_point
    }

    override fun isWhiteStaBar(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // Sets the top spacer view to the status bar height so the content starts below the bar.
        val vStatusBar  = findViewById<View>(R.id.vTop)
        val layoutParams = vStatusBar.layoutParams
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this)
        vStatusBar.layoutParams = layoutParams

        val deviceInfo: Parcelable? = intent.getParcelableExtra("keyDevice")
        // Returning early skips the request, the listener and the timer, and leaves device
        // uninitialized.
        if (deviceInfo == null){
            finish()
            return
        }
        device = deviceInfo as CommonlyUsedDevice
        intent?.getStringExtra("roomName")
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "室内环境数据"
        findViewById<RecyclerView>(R.id.recyclerView).adapter = endPointAdapter
        loadWuHengData()
        // The same listener instance is removed in onDestroy, which is why it is held in a field.
        webSocket.addOnMessageChangedListener(onMessageChangedListener)
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.app_main)
        swipeRefreshLayout.setOnRefreshListener {
            loadWuHengData()
        }
        //定时重新订阅设备信息
        mJob = GlobalScope.launch(Dispatchers.Main) {
            // Loops until mJob is cancelled in onDestroy. An empty list is skipped, so nothing is
            // sent until a request has added devices.
            while (true) {
                if (socketDeviceList.isNotEmpty()){
                    WebSocketManager.get().addSubscribeDevices(socketDeviceList)
                }
                delay(30000)
            }
        }
    }
    @Volatile
    private var wuHengData: WuHengData? = null

    private val webSocket = WebSocketManager.get()
    private val socketDeviceList = mutableListOf<WebSocketManager.Device>()
    private  val endPointAdapter= EndPointAdapter(supportFragmentManager)
    var onMessageChangedListener: WebSocketManager.OnMessageChangedListener = object : OnMessageChangedListenerAdapter() {
        // Messages whose productKey differs from the fixed key are ignored. Malformed JSON or a
        // missing productKey throws inside the try, so that push is dropped. Matching payloads are
        // parsed again in full as WuHengData on the main thread, and the endpoint list is reloaded
        // by their deviceId.
        override fun onPropertiesChanged(webSocket: WebSocket, result: String) {
            try {
                val jsonObject = JsonParser().parse(result).asJsonObject
                val pk= jsonObject.get("productKey").asString
                if (pk == "vrt_7e8Mq4tfuvy") {
                    GlobalScope.launch(Dispatchers.Main) {
                        val data= GsonUtils.fromJson(result,WuHengData::class.java)
                        loadEndPointData(data.deviceId)
                        wuHengData = data
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Clears the adapter rows and the subscription list and stops the resubscribe loop, so no more
     * pushes or timer ticks reach this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        endPointAdapter.itemDataList.clear()
        mJob?.cancel()
        socketDeviceList.clear()
        webSocket.removeOnMessageChangedListener(onMessageChangedListener)
    }

    private var mJob: Job? = null
    /**
     * 加载五恒设备信息
     */
    private fun loadWuHengData() {
        // A null device id is sent as an empty string.
        val liveData = SimpleVM.simpleEmit { AliRepository.deviceService.getWuhengByDevice(device.id?:"") }
        // A non-null record is stored and its product key and device name are registered, then the
        // endpoint request follows. A null result only stops the refresh indicator.
        BaseAttrHandler.customizeSuccessObserver(this, liveData, false) {
            if (it != null){
                this.wuHengData = it
                addWebSocketDevice(it.productKey,it.deviceName)
                loadEndPointData(it.deviceId)
            } else {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        }
    }

    private lateinit var device: CommonlyUsedDevice

    /**
     * Deduplicates by product key only. For example, with ("A", "d1") already listed, ("A", "d2")
     * is not added.
     */
    private fun addWebSocketDevice(pk:String,dn:String){
        val currentDevice = socketDeviceList.filter { it.productKey == pk }
        if (currentDevice.isNullOrEmpty()){
            socketDeviceList.add(WebSocketManager.Device(pk,dn))
        }
    }

    internal fun loadEndPointData(virtualDeviceId:String) {
        val liveData = SimpleVM.simpleEmit { AliRepository.roomService.getVirtualDeviceInfo(virtualDeviceId) }
        BaseAttrHandler.customizeSuccessObserver(this, liveData, false) {
            // The pull-to-refresh indicator is cleared here once the endpoint data request
            // returns.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            // A null response also overwrites the previous value, but then the list is left
            // unchanged.
            virtualDeviceInfo=it
            it?.let { info ->
                onEndPointResult(info.relationDeviceList)
            }
        }
    }

    /**
     * The list is cleared before refilling so repeated loads do not duplicate rows. Every related
     * device is registered for subscription, but only those with the prefix are shown.
     */
    private fun onEndPointResult(relationDeviceList:List<VirtualDeviceInfo>){
        endPointAdapter.itemDataList.clear()
        relationDeviceList.forEach {
            addWebSocketDevice(it.productKey,it.deviceName)
            if (it.productName.startsWith("XHFJ-0001A")){
                endPointAdapter.itemDataList.add(it)
            }
        }
        endPointAdapter.notifyDataSetChanged()
    }

    fun onBackClick(view: View) {
        finish()
    }
}
