/*
 * Keeps one process-wide OkHttp WebSocket to the push endpoint. When it opens, the socket
 * registers the user's channel and sends a heartbeat every 30 seconds. One second after a failure
 * or close, it opens a new socket. Each incoming JSON text is routed by its "code" field to every
 * registered OnMessageChangedListener, and some payloads are first parsed with Gson. A local
 * device list is sent whole as a subscription message after each change, or replaced by a
 * close-subscription message once it is empty. The first call to get() builds the single instance,
 * and its init block opens the socket.
 */
package cn.calterix.base.push.websocket

import android.os.SystemClock
import cn.calterix.base.base.BaseApplication
import cn.calterix.base.data.http.ServiceCreator
import cn.calterix.base.data.json.ToJson
import cn.calterix.base.data.model.gateway.HomeLogoffEvent
import cn.calterix.base.data.model.gateway.HomeOwnerChangeEvent
import cn.calterix.base.data.model.gateway.IotPushEvent
import cn.calterix.base.data.vm.device.BaseDeviceVm
import cn.calterix.base.ext.toJson
import cn.calterix.base.global.Const
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The class is its own WebSocketListener, so every socket that request() opens reports back to the
 * callbacks below.
 */
class WebSocketManager : WebSocketListener() {
    /**
     * The heartbeat loop started in onOpen; it is cancelled before each reconnect so the old loop
     * stops.
     */
    private var job: Job? = null
    /**
     * Replaced on every request(); each send goes through the latest socket and is skipped while
     * this is still null.
     */
    private var webSocket: WebSocket? = null
    /**
     * Iteration works on a snapshot, so listeners can be added or removed while onMessage is
     * dispatching.
     */
    private val mList: MutableList<OnMessageChangedListener> = CopyOnWriteArrayList()
    /**
     * Entries are kept unique by Device data-class equality, and the whole list is sent on each
     * change.
     */
    private val deviceList: MutableList<Device> = ArrayList()

    private fun request() {
        // Outside the main process no socket is opened, so webSocket stays null and every send is
        // dropped.
        if (!BaseApplication.isMainProcess()) return
        val client = OkHttpClient()
        val request = Request.Builder()
            // The push socket is on the server of the setting R.string.server_url, as every base URL.
            .url(ServiceCreator.baseUrl + "aihm/ws/nettyPush")
            .build()
        webSocket = client.newWebSocket(request, this)
        webSocket!!.request()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // Stops the heartbeat, blocks this callback thread for one second, then opens a new
        // socket, and does so again for every later failure.
        job?.cancel()
        SystemClock.sleep(1000)
        request()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        // Answers the server's close frame with normal closure code 1000 so the handshake
        // completes and onClosed follows.
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        // Same reconnect path as onFailure.
        job?.cancel()
        SystemClock.sleep(1000)
        request()
    }

    @Throws(JSONException::class)
    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        LogUtils.d("WebSocketManager", "onMessage: $text")
        // Text that is not a JSON object throws JSONException here. A missing "code" reads as an
        // empty string and lands in the else branch.
        val jsonObject = JSONObject(text)
        when (jsonObject.optString("code")) {
            "error_chanelTimeOut", "error" -> {
                // 出错或通道超时时重新注册
                register()
            }
            "registerChannel", "heartBeat", "deviceSubscription" -> {
                // 已经注册当前通道
            }
            "app.back.to.login.page" -> {
                val homeLogoffEvent = GsonUtils.fromJson(text, HomeLogoffEvent::class.java)
                mList.forEach { it: OnMessageChangedListener ->
                    it.onHomeLogoffEvent(webSocket, homeLogoffEvent)
                }
            }
            "aliIot.homeOwnerChange" -> {
                val homeOwnerChangeEvent = GsonUtils.fromJson(text, HomeOwnerChangeEvent::class.java)
                mList.forEach { it: OnMessageChangedListener ->
                    it.onHomeOwnerChangeEvent(webSocket, homeOwnerChangeEvent)
                }
            }
            "aliIot.property", "zk.property" -> {
                // Here data must be an array, and its JSON text is passed on; a missing or
                // non-array data sends no callback.
                jsonObject.optJSONArray("data")?.let {
                    mList.forEach { listener ->
                        listener.onPropertiesChanged(webSocket, it.toString())
                    }
                }
            }
            "aliIot.property.wuheng" -> {
                // optString returns an empty string when data is absent, so listeners are still
                // called, with "". An object value arrives as its JSON text.
                jsonObject.optString("data")?.let {
                    mList.forEach { listener ->
                        listener.onPropertiesChanged(webSocket, it)
                    }
                }
            }
            "aliIot.infra.property" -> {
                jsonObject.optString("data")?.let {
                    mList.forEach { listener ->
                        listener.onPropertiesChanged(webSocket, it)
                    }
                }
            }
            "aliIot.property.convert" -> {
                // data must be an object; onLevel receives its JSON text, and nothing is called
                // otherwise.
                val dataObject = jsonObject.optJSONObject("data")
                dataObject?.let {
                    mList.forEach { listener ->
                        listener.onLevel(it.toString())
                    }
                }
            }
            "aliIot.property.aiElectBox" -> {
                val dataObject = jsonObject.optJSONObject("data")
                // 智能盒子
                dataObject?.let {
                    mList.forEach { listener ->
                        listener.onBoxPush(it.toString())
                    }
                }
            }
            "aliIot.onoffline" -> {
                // Without a data object, onMessage returns here.
                val dataObject = jsonObject.optJSONObject("data") ?: return
                val id = dataObject.optString("id")
                val status = dataObject.optString("status")
                // The bus post happens before the listener callbacks, and id or status may be
                // empty strings at this point.
                BusUtils.post("event_app_onoffline", Pair(id, status))
                if (dataObject != null) {
                    // getString throws JSONException when status is missing, after the bus post
                    // has already gone out. Only a status equal to ONLINE.value gives true; any
                    // other value gives false.
                    val isOnline: Boolean =
                        dataObject.getString("status") == BaseDeviceVm.OnlineStatus.ONLINE.value
                    val deviceId = dataObject.getString("id")
                    // An empty id skips the listener callbacks.
                    if (deviceId?.isNotEmpty() == true) {
                        mList.forEach {
                            it.onDeviceOnlineStatusChanged(webSocket, deviceId, isOnline)
                        }
                    }
                }
            }
            "aliIot.event" -> {
                val dataObject = jsonObject.optString("data")
                // Gson parses data whether the server sent an object (read here as its JSON text)
                // or a string holding JSON.
                val event = GsonUtils.fromJson(dataObject, IotPushEvent::class.java)
                mList.forEach { listener ->
                    listener.onPushEvent(webSocket, event)
                }
            }
            else -> {
            }
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // The channel registration is sent before the heartbeat loop starts.
        register()
        // The first heartbeat goes out right away, then one every 30 s until onFailure or onClosed
        // cancels the job.
        job = GlobalScope.launch {
            do {
                heartBeat()
                delay(30 * 1000)
            } while (true)
        }
    }

    /**
     * 长连接心跳包
     */
    fun heartBeat() {
        val pack = Package("heartBeat", Const.APP.userId, DeviceUtils.getUniqueDeviceId())
        // Silently skipped while no socket exists.
        webSocket?.send(pack.toJson());
    }

    fun cancel(sendType: String) {
        // Sends only a message with the given sendType plus the user and machine ids; the socket
        // itself stays open.
        val pack = Package(sendType, Const.APP.userId, DeviceUtils.getUniqueDeviceId())
        webSocket?.send(pack.toJson())
    }

    fun addOnMessageChangedListener(onMessageChangedListener: OnMessageChangedListener) {
        // A listener added twice receives every callback twice, and one remove call takes out one
        // copy.
        mList.add(onMessageChangedListener)
    }

    fun removeOnMessageChangedListener(onMessageChangedListener: OnMessageChangedListener) {
        mList.remove(onMessageChangedListener)
    }

    /**
     * 向服务端注册推送通道，仅在已有用户 ID 时发送
     */
    fun register() {
        // Package defaults read Const.APP.userId when it is built. With an empty id nothing is
        // sent, and the next attempt comes with an error code or a reconnect.
        val pack = Package("registerChannel")
        if (Const.APP.userId.isNotEmpty()) {
            webSocket?.send(pack.toJson())
        }
    }

    /**
     * 取消对某设备的订阅
     *
     * @param device
     */
    fun unSubscribe(device: Device) {
        // The remaining list is re-sent in full. Removing one of three devices sends a list of
        // two; removing the last one sends closeDeviceListSubscription.
        deviceList.remove(device)
        if (deviceList.isNotEmpty()) {
            webSocket?.send(SubscribeList(deviceList.toJson()).toJson())
        } else {
            webSocket?.send(Package("closeDeviceListSubscription").toJson())
        }
    }

    fun unSubscribe(productKey: String, deviceName: String) {
        // Builds an equal Device so the data-class equality finds the stored entry.
        deviceList.remove(Device(productKey = productKey, deviceName = deviceName))
        if (deviceList.isNotEmpty()) {
            webSocket?.send(SubscribeList(deviceList.toJson()).toJson())
        } else {
            webSocket?.send(Package("closeDeviceListSubscription").toJson())
        }
    }

    fun addSubscribeDevice(productKey: String, deviceName: String, isSubscribe: Boolean = true) {
        val device = Device(productKey, deviceName)
        if (!deviceList.contains(device))
            deviceList.add(device)
        // With isSubscribe false, the device is only stored; it goes out with the next add that
        // passes true, or with an unSubscribe.
        if (isSubscribe) {
            subscribe()
        }
    }

    fun addSubscribeDevice(device: Device, isSubscribe: Boolean = true) {
        if (!deviceList.contains(device))
            deviceList.add(device)
        if (isSubscribe) {
            subscribe()
        }
    }

    fun addSubscribeDevices(
        list: List<Device>,
        isSubscribe: Boolean = true
    ) {
        // Duplicates already in the list, or repeated within the argument, are added only once.
        list.forEach {
            if (!deviceList.contains(it))
                deviceList.add(it)
        }
        if (isSubscribe) {
            subscribe()
        }
    }

    fun addSubscribeList(list: List<Pair<String, String>>, isSubscribe: Boolean = true) {
        list.forEach {
            // first is the productKey and second is the deviceName.
            val device = Device(it.first, it.second)
            if (!deviceList.contains(device))
                deviceList.add(device)
        }
        if (isSubscribe) {
            subscribe()
        }
    }

    private fun subscribe() {
        if (deviceList.isNotEmpty()) {
            try {
                // The list is serialized first and then embedded as a string, so the message's
                // deviceList field holds JSON text inside JSON.
                val string = SubscribeList(deviceList.toJson()).toJson()
                LogUtils.d("WebSocketManager", "subscribe: $string")
                webSocket?.send(string)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("WebSocketManager", "subscribe: $deviceList")
            }
        } else {
            webSocket?.send(Package("closeDeviceListSubscription").toJson())
        }
    }

    /**
     * Equality and hashing cover both fields, and either may be null.
     */
    data class Device(val productKey: String?, val deviceName: String?)

    /**
     * The defaults are evaluated on each construction, so every message carries the user id
     * current at send time.
     */
    data class Package(
        val sendType: String,
        val iotUserId: String = Const.APP.userId,
        val machineCode: String = DeviceUtils.getUniqueDeviceId()
    ) : ToJson


    data class SubscribeList(
        val deviceList: String,
        val sendType: String = "deviceListSubscription",
        val iotUserId: String = Const.APP.userId,
        val machineCode: String = DeviceUtils.getUniqueDeviceId()
    ) : ToJson

    /**
     * Every method has an empty default body, so implementers override only the pushes they
     * handle.
     */
    @Deprecated("本身这个接口只回调String数据的，现在耦合性太强了，如果需要增加函数请提供默认实现")
    interface OnMessageChangedListener {

        /**
         * 服务端要求回到登录页 app.back.to.login.page
         */
        fun onHomeLogoffEvent(webSocket: WebSocket, homeLogoffEvent: HomeLogoffEvent) {}

        /**
         * 业主变更推送 aliIot.homeOwnerChange
         */
        fun onHomeOwnerChangeEvent(webSocket: WebSocket, homeOwnerChangeEvent: HomeOwnerChangeEvent) {}

        /**
         * 设备在线/离线状态变化 aliIot.onoffline
         */
        fun onDeviceOnlineStatusChanged(webSocket: WebSocket, deviceId: String, isOnline: Boolean) {}

        /**
         * 属性改变
         *
         * @param webSocket
         * @param text      推送中的 data 数据
         */
        fun onPropertiesChanged(webSocket: WebSocket, text: String) {}

        /**
         * 物模型转级 aliIot.property.convert
         *
         * @param text
         */
        fun onLevel(text: String) {}

        /**
         * 智能盒子
         * 盒子更新 aliIot.property.aiElectBox
         *
         * @param text
         */
        fun onBoxPush(text: String) {}

        /**
         * 设备事件推送 aliIot.event
         *
         * @param webSocket
         * @param pushEvent
         */
        @Throws(JSONException::class)
        fun onPushEvent(webSocket: WebSocket, pushEvent: IotPushEvent) {}
    }

    companion object {
        private var instance: WebSocketManager? = null

        /**
         * Builds the instance on the first call and returns the same one afterwards.
         */
        private fun getInstance(): WebSocketManager? {
            if (instance == null) {
                instance = WebSocketManager()
            }
            return instance
        }

        /**
         * 获取单例
         */
        @Synchronized
        fun get(): WebSocketManager {
            // @Synchronized on get() serialises callers, so concurrent first calls build one
            // instance.
            return getInstance()!!
        }
    }

    /**
     * The init block sits after the property declarations, so mList and deviceList already exist
     * when request() runs.
     */
    init {
        // Registers this instance with BusUtils before the connection starts.
        BusUtils.register(this)
        request()
    }
}
