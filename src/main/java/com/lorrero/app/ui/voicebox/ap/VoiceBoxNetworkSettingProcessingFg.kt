/*
 * Runs the voice box pairing flow: it binds ApConfigNetService, talks to the device over that
 * service's socket, then registers and binds the device through IFlyVM while three step rows show
 * progress. The connection callback registers socketListener and asks for a connection; onOpen
 * sends a timestamp, and the reply carrying device_id triggers the Wi-Fi settings message. A
 * success code moves the flow to step 2, where checkAPWifi waits for the phone's network to
 * change, then getDeviceCode leads to deviceConfirm, which leads to bind and onAllSuccess. msgType
 * records which message went out last so onMessage knows how to read the reply, and authSuccess
 * stops the retry loops.
 */
package com.lorrero.app.ui.voicebox.ap

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.PorterDuff
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IFlyVM
import cn.calterix.base.ui.BaseFg
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrero.app.R
import com.lorrero.app.ui.wifi.DeviceWifiSettingHelper
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.ResponseCallback
import com.qmuiteam.qmui.widget.QMUILoadingView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.net.Socket
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * The only call to onCompleteListener passes true and comes from the finish button set up in
 * onAllSuccess, so callers hear nothing when a step fails.
 */
class VoiceBoxNetworkSettingProcessingFg() : BaseFg() {

    // The values go into the arguments, so a step recreated by the system pairs with the same settings.
    constructor(
        clientId: String, // ClientId
        homeId: String, // HomeId
        roomId: String, // RoomId
        authCode: String, // 认证码
        ssid: String, // SSID
        password: String, // 密码
        bssid: String // BSSID
    ) : this() {
        // These keys must match the getters below, which use !! and would throw on any key that is
        // missing.
        arguments = bundleOf("clientId" to clientId, "homeId" to homeId, "roomId" to roomId,
            "authCode" to authCode, "ssid" to ssid, "password" to password, "bssid" to bssid)
    }
    /**
     * Each getter reads the arguments on every access, so requireArguments throws for an instance
     * built with the no-arg constructor and never given arguments.
     */
    private val clientId get() = requireArguments().getString("clientId")!!
    private val homeId get() = requireArguments().getString("homeId")!!
    private val roomId get() = requireArguments().getString("roomId")!!
    private val authCode get() = requireArguments().getString("authCode")!!
    private val ssid get() = requireArguments().getString("ssid")!!
    private val password get() = requireArguments().getString("password")!!
    /**
     * bssid and password may be empty strings; sendNetworkSettingInfo leaves such values out of
     * the JSON.
     */
    private val bssid get() = requireArguments().getString("bssid")!!

    // 配网 Socket 服务
    private var apConfigNetService: ApConfigNetService? = null
    private var serviceBound = false // set once initView binds the service; onDestroy unbinds only then

    private val vm: IFlyVM by lazy { getVM(IFlyVM::class.java) } // VM

    /**
     * Stays null until the device answers the timestamp; getDeviceCode and bind do nothing while
     * it is null, and deviceConfirm reads it with !!.
     */
    private var deviceId: String? = null // 设备 Id
    
    /**
     * Set to true by deviceConfirm or by either polling method, and reset to false when the device
     * acknowledges the Wi-Fi settings; the retries in getDeviceCode and deviceConfirm run only
     * while it is false.
     */
    var authSuccess: Boolean = false // 是否已经认证成功

    /**
     * Set just before each send; a reply that arrives while it is still NONE matches no branch in
     * onMessage and is ignored.
     */
    private var msgType: Int = KEY_MSG_TYPE_NONE // 当前消息类型

    /**
     * Filled by getDeviceCode; deviceConfirm returns without doing anything while it is null or
     * empty.
     */
    private var userCode: String? = null // 设备的 userCode

    /**
     * Shared by both polling methods, so starting either one disposes the other's timer first.
     */
    var checkDisposable: Disposable? = null // 轮询检测定时任务的 Disposable

    var onCompleteListener: ((success: Boolean) -> Unit)? = null

    /**
     * Lazy, because requireContext only works once the fragment is attached.
     */
    private val wifiSettingHelper by lazy { DeviceWifiSettingHelper(requireContext()) }

    override fun getLayoutId() = R.layout.fg_network_setting_processing

    /**
     * Binding is asynchronous, so step 1 shows as loading before the service connects and the
     * socket work begins.
     */
    override fun initView(view: View) {
        super.initView(view)
        startAPConfigNetService()
        showStep1Loading()
    }

    /**
     * Unbinding alone does not stop a service that was also started with startService, so both
     * calls are needed to end it. A step recreated by the system and replaced before its view was
     * made never bound the service, and unbinding it would throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (serviceBound) requireActivity().unbindService(serviceConnection)
        requireActivity().stopService(Intent(requireContext(), ApConfigNetService::class.java))
    }

    private fun startAPConfigNetService() {
        val bindIntent = Intent(requireContext(), ApConfigNetService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected arrives
        // later on the main thread.
        requireActivity().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        serviceBound = true
    }

    /**
     * When the binder is held it calls connect directly; otherwise it sends an intent with the
     * CONNECT action instead.
     */
    private fun linkToDevice() {
        if (apConfigNetService != null) {
            apConfigNetService?.connect()
        } else {
            requireActivity().startService(Intent(requireContext(), ApConfigNetService::class.java).apply {
                action = "com.lorrero.app.ui.voicebox.ap.action.CONNECT"
            })
        }
    }

    /**
     * An empty message is dropped. With the service bound but the socket closed, the message is
     * logged and lost, with no retry. With no binder, the message travels as an extra on a
     * SEND_MESSAGE intent.
     */
    private fun sendMessageToDevice(message: String) {
        if (message.isNotEmpty()) {
            if (apConfigNetService != null) {
                if (apConfigNetService?.isConnected() == true) {
                    // 消息中含有 WiFi 密码，不记录内容
                    log(
                        "尝试发送消息"
                    )
                    apConfigNetService?.send(message)
                } else {
                    log("Socket 未连接")
                }
            } else {
                requireActivity().startService(Intent(requireContext(), ApConfigNetService::class.java).apply {
                    action = "com.lorrero.app.ui.voicebox.ap.action.SEND_MESSAGE"
                    putExtra("message", message)
                })
            }
        }
    }

    // 发送时间戳获取设备信息
    private fun sendTimestampToGetInfo() {
        // The payload only carries the current time; setting msgType first makes onMessage read
        // the next reply as device info.
        val json = JSONObject()
        json.put("timestamp", System.currentTimeMillis())
        msgType = KEY_MSG_TYPE_SEND_TIMESTAMP

        sendMessageToDevice(
            message = json.toString()
        )
    }

    // 发送配网数据
    private fun sendNetworkSettingInfo() {

        // For example, ssid "Home", an empty bssid and password "pw1" give an object with the keys
        // ssid, password and auth_code, and no bssid key.
        val json = JSONObject()
        json.put("ssid", ssid)
        if (bssid.isNotEmpty()) {
            json.put("bssid", bssid)
        }
        if (password.isNotEmpty()) {
            json.put("password", password)
        }
        json.put("auth_code", authCode)

        msgType = KEY_MSG_TYPE_SEND_NETWORK_SETTING_INFO

        sendMessageToDevice(
            message = json.toString()
        )
    }

    // 获取设备的认证信息
    fun getDeviceCode() {
        // Each call adds a new observer bound to this fragment's lifecycle. A success goes on to
        // deviceConfirm unless auth has already succeeded. An error retries after 300 ms with no
        // attempt limit, for as long as authSuccess stays false.
        if (deviceId != null) {
            vm.getDeviceCode(
                deviceId = deviceId!!
            ).observe(this) {
                when (it.status) {
                    Status.LOADING -> showLoading()
                    Status.SUCCESS -> {
                        dismissLoading()
                        val data = it.data
                        // If data is null, userCode keeps its previous value, and deviceConfirm
                        // skips when that value is still null.
                        if (data != null) {
                            userCode = data.userCode
                        }
                        log("getDeviceCode() success: ${GsonUtils.toJson(it.data)}")

                        // 设备码正常返回，直接进行认证
                        if (!authSuccess) {
                            deviceConfirm()
                        }
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        log("getDeviceCode() error: ${it.message}")
                        log("getDeviceCode() authSuccess: ${authSuccess}")
                        log("getDeviceCode() exception: ${it.exception}")

                        // 延时后重试
                        if (!authSuccess) {
                            // The coroutine lives in lifecycleScope, so a pending retry is
                            // cancelled when the fragment is destroyed.
                            lifecycleScope.launch(Dispatchers.Main) {

                                delay(300L)

                                // 如果 authSuccess 还是 false，则重新调用
                                if (!authSuccess) {
                                    getDeviceCode()
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    // 往讯飞那边绑定设备
    private fun deviceConfirm() {
        // Both userCode and an IFlyHome token are required; without either it returns silently and
        // step 2 stays on loading. A success marks auth as done, starts bind and ticks step 2.
        if (!userCode.isNullOrEmpty()) {
            if (!IFlyHome.getToken().isNullOrEmpty()) {
                vm.deviceConfirm(
                    userCode = userCode!!,
                    homeId = homeId,
                    deviceId = deviceId!!
                ).observe(this) {
                    when (it.status) {
                        Status.SUCCESS -> {
                            log("deviceConfirm() success: ${GsonUtils.toJson(it.data)}")
                            authSuccess = true
                            bind()
                            showStep2Success()
                        }
                        Status.ERROR -> {
                            log("deviceConfirm() error: ${it.message}")
                            if (!authSuccess) {
                                // An error with an exception calls deviceConfirm again at once; an
                                // error without one ends the attempt. LOADING falls into the empty
                                // else branch.
                                if (it.exception != null) {
                                    // 出现异常就重新认证
                                    deviceConfirm()
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    // 往讯飞那边轮询认证结果
    private fun checkDeviceConfirm() {
        if (checkDisposable != null) {
            checkDisposable?.dispose()
        }

        // The interval ticks every 500 ms, starting at 0, and each tick sends a checkAuthCodeState
        // request for authCode; the count check stops the timer once the tick passes 60, about 30
        // seconds in.
        checkDisposable = Observable
            .interval(500, TimeUnit.MILLISECONDS).subscribe {
            if (it > 60) {
                checkDisposable?.dispose()
                checkDisposable = null
            }

            IFlyHome.checkAuthCodeState(authCode, object : ResponseCallback {
                override fun onResponse(response: Response<String?>) {
                    if (response.isSuccessful) {
                        checkDisposable?.dispose()
                        checkDisposable = null

                        log("checkDeviceConfirm() success: ${response.body()}")

                        authSuccess = true

                        bind()

                        // The timer is not moved to the main thread, so the UI change is launched
                        // on Main.
                        lifecycleScope.launch(Dispatchers.Main) {
                            showStep2Success()
                        }
                    } else {
                        log("checkDeviceConfirm() Error: ${response.errorBody()?.string()}")
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    log("checkDeviceConfirm() Error: ${t.message}")
                }
            })
        }

    }

    private fun checkDeviceConfirm2() {
        if (checkDisposable != null) {
            checkDisposable?.dispose()
        }

        // The timer is observed on the main thread, which observe requires. Each tick starts a new
        // checkDeviceConfirmStatus observation.
        checkDisposable = Observable
            .interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it > 60) {

                    lifecycleScope.launch(Dispatchers.Main) {
                        showStep2Error()
                    }

                    log("checkDeviceConfirm2() error: 超过次数限制")

                    checkDisposable?.dispose()
                    checkDisposable = null
                }

                vm.checkDeviceConfirmStatus(
                    deviceId!!
                ).observe(this) {
                    when (it.status) {
                        Status.LOADING -> {
                            lifecycleScope.launch(Dispatchers.Main) {
                                showStep2Loading()
                            }
                        }
                        Status.SUCCESS -> {
                            log("checkDeviceConfirm2() success: ${GsonUtils.toJson(it.data)}")
                            lifecycleScope.launch(Dispatchers.Main) {
                                // Status "S" marks auth as done, binds and ticks step 2; "F" shows
                                // the step 2 error; any other value leaves the screen as it is
                                // while polling goes on.
                                if (it.data?.status == "S") {
                                    authSuccess = true
                                    bind()
                                    showStep2Success()
                                } else if (it.data?.status == "F") {
                                    showStep2Error()
                                }
                            }
                        }
                        Status.ERROR -> {
                            lifecycleScope.launch(Dispatchers.Main) {
                                showStep2Error()
                            }

                            log("checkDeviceConfirm2() error: ${it.message}")
                        }
                    }
                }
            }
    }

    // 绑定到对应的 homeId 和 roomId
    fun bind() {
        // Returns silently while deviceId is null. LOADING shows step 3 as loading, SUCCESS ticks
        // step 3 and shows the finish button, and ERROR shows the step 3 retry button, which calls
        // bind again.
        if (deviceId != null) {
            vm.bindDeviceToHome(
                clientId,
                deviceId!!,
                homeId,
                roomId,
            ).observe(this) {
                when (it.status) {
                    Status.LOADING -> {
                        showStep3Loading()
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        log("bind() success: ${GsonUtils.toJson(it.data)}")

                        lifecycleScope.launch(Dispatchers.Main) {
                            showStep3Success()
                            onAllSuccess()
                        }
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        showStep3Error()
                        log("bind() error: ${it.message}")
                    }
                }
            }
        }
    }

    // 等手机离开设备热点并恢复网络后再获取设备码
    private fun checkAPWifi() {
        // Checks again every 200 ms for as long as the phone is on the device's hotspot or has
        // neither Wi-Fi nor mobile data. && binds tighter than ||, so with Wi-Fi off and mobile
        // data on both sides are false and getDeviceCode runs. The loop has no limit and ends only
        // when lifecycleScope is cancelled.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200L)

            if (wifiSettingHelper.isWifiConnected() && wifiSettingHelper.isQiTeVoiceBoxAP() ||
                !wifiSettingHelper.isWifiConnected() && !NetworkUtils.isMobileData()
            ) {
                checkAPWifi()
            }else {
                getDeviceCode()
            }
        }
    }

    // log
    fun log(content: String) {
        // Every message of the flow goes under the "voice-box" tag.
        LogUtils.d("voice-box", content)
    }

    //region service connection

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of any other type is ignored and the field stays null. The listener is
            // registered before connect is requested.
            if (service is ApConfigNetService.ApServiceBinder) {
                this@VoiceBoxNetworkSettingProcessingFg.apConfigNetService = service.getService()

                this@VoiceBoxNetworkSettingProcessingFg.apConfigNetService?.addListener(
                    listener = this@VoiceBoxNetworkSettingProcessingFg.socketListener
                )

                linkToDevice()
            }
        }

        // Android calls this when the service's process dies, not on unbind; sends after that go
        // through startService intents.
        override fun onServiceDisconnected(name: ComponentName?) {
            this@VoiceBoxNetworkSettingProcessingFg.apConfigNetService?.removeListener(
                listener = this@VoiceBoxNetworkSettingProcessingFg.socketListener
            )
            this@VoiceBoxNetworkSettingProcessingFg.apConfigNetService = null
        }

    }

    private val socketListener = object : ApConfigNetService.SocketListener {
        override fun onOpen(socket: Socket) {
            log("onOpen(): ${socket} 已连接")

            // 如果还没有 deviceId，就发送时间戳获取设备信息
            if (deviceId.isNullOrEmpty()) {
                log("onOpen(): 新建立的连接，获取设备信息")
                sendTimestampToGetInfo()
            }
        }

        // Only logs; nothing in this listener reconnects after a close.
        override fun onClosed(socket: Socket, t: Throwable?) {

            log(
                """
                onClosed(): ${socket} 已断开
                ${t}
            """.trimIndent()
            )

        }

        override fun onMessage(socket: Socket, byteArray: ByteArray) {
            try {
                // String(byteArray) decodes with the platform default charset, which is UTF-8 on
                // Android. A reply that is not valid JSON makes the next step throw, and the catch
                // below prints it.
                val response = String(byteArray)
                log(
                    """
                onMessage(): ${response}
            """.trimIndent()
                )
                val jsonObject = JSONObject(response)

                when (msgType) {
                    KEY_MSG_TYPE_SEND_TIMESTAMP -> {
                        // Both keys must be present. Otherwise msgType stays TIMESTAMP, so the
                        // next reply is checked the same way.
                        if (jsonObject.has(KEY_CLIENT_ID) && jsonObject.has(KEY_DEVICE_ID)) {
                            deviceId = jsonObject.getString(KEY_DEVICE_ID)
                            sendNetworkSettingInfo()
                        }
                    }
                    KEY_MSG_TYPE_SEND_NETWORK_SETTING_INFO -> {
                        // getString turns a numeric code into text, so a JSON integer 1 also
                        // equals CODE_SUCCESS "1".
                        if (jsonObject.has(KEY_CODE) && jsonObject.getString(KEY_CODE) == CODE_SUCCESS) {
                            if (deviceId.isNullOrEmpty()) {
                                // 如果没有 deviceId，则重新发送时间戳获取设备信息
                                sendTimestampToGetInfo()
                            } else {
                                // Cleared so the retry loops of this attempt run again.
                                authSuccess = false
                                // The UI work is launched on Main so it runs on the main thread,
                                // whichever thread delivers the message.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    showStep1Success()
                                    showStep2Loading()
                                }
                                checkAPWifi()
                            }
                        }
                    }

                }

            } catch (t: Exception) {
                // Only printed: no state changes, so the flow waits for the next message.
                t.printStackTrace()
            }
        }
    }

    //endregion

    //region UI

    fun onAllSuccess() {
        // Reached only after bind succeeds; the button becomes the finish button, and tapping it
        // passes true to onCompleteListener.
        requireView().findViewById<TextView>(R.id.tvStatus).text = "配对成功"
        requireView().findViewById<TextView>(R.id.tvTips).visibility = View.INVISIBLE

        requireView().findViewById<AppCompatButton>(R.id.btnNext).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(R.id.btnNext).setText("完  成")

        requireView().findViewById<AppCompatButton>(R.id.btnNext).setClick {
            onCompleteListener?.invoke(true)
        }
    }

    /**
     * Each step row has a container, a loading view, a result image and a label. The loading state
     * hides the image, and the success and error states hide the loading view.
     */
    private fun showStep1Loading() {
        requireView().findViewById<LinearLayout>(R.id.llStep1Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep1).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvStep1).text = "发送WiFi账号密码"
    }

    fun showStep1Success() {
        requireView().findViewById<LinearLayout>(R.id.llStep1Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep1).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep1).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep1).setImageResource(R.drawable.ic_icon_tick_white)
        // SRC_IN draws the tick shape in the view's tint color, while the error states use DST,
        // which ignores the tint and shows the icon's own colors.
        ImageViewCompat.setImageTintMode(
            requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep1),
            PorterDuff.Mode.SRC_IN
        )
        requireView().findViewById<TextView>(R.id.tvStep1).text = "发送WiFi账号密码"
    }

    fun showStep2Loading() {
        requireView().findViewById<LinearLayout>(R.id.llStep2Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep2).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvStep2).text = "验证WiFi账号密码"
    }

    fun showStep2Success() {
        requireView().findViewById<LinearLayout>(R.id.llStep2Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep2).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2).setImageResource(R.drawable.ic_icon_tick_white)
        ImageViewCompat.setImageTintMode(
            requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2),
            PorterDuff.Mode.SRC_IN
        )
        requireView().findViewById<TextView>(R.id.tvStep2).text = "验证WiFi账号密码"
    }

    /**
     * Retry hides the button and runs checkAPWifi again, which leads back to getDeviceCode; the
     * Wi-Fi settings are not sent to the device again.
     */
    fun showStep2Error() {
        requireView().findViewById<LinearLayout>(R.id.llStep2Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep2).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2).setImageResource(R.drawable.ambry_call)
        ImageViewCompat.setImageTintMode(
            requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep2),
            PorterDuff.Mode.DST
        )
        requireView().findViewById<TextView>(R.id.tvStep2).text = "验证WiFi账号密码"
        requireView().findViewById<AppCompatButton>(R.id.btnNext).text = "重  试"
        requireView().findViewById<AppCompatButton>(R.id.btnNext).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(R.id.btnNext).setClick {
            requireView().findViewById<AppCompatButton>(R.id.btnNext).visibility = View.INVISIBLE
            checkAPWifi()
        }
    }

    private fun showStep3Loading() {
        requireView().findViewById<LinearLayout>(R.id.llStep3Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep3).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvStep3).text = "绑定设备"
    }

    /**
     * Unlike the step 2 error, retry here reruns only bind, since device auth has already
     * succeeded.
     */
    private fun showStep3Error() {
        requireView().findViewById<LinearLayout>(R.id.llStep3Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep3).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3).setImageResource(R.drawable.ambry_call)
        ImageViewCompat.setImageTintMode(
            requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3),
            PorterDuff.Mode.DST
        )
        requireView().findViewById<TextView>(R.id.tvStep3).text = "绑定设备"
        requireView().findViewById<AppCompatButton>(R.id.btnNext).setText("重  试")
        requireView().findViewById<AppCompatButton>(R.id.btnNext).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(R.id.btnNext).setClick {
            requireView().findViewById<AppCompatButton>(R.id.btnNext).visibility = View.INVISIBLE
            showStep3Loading()
            bind()
        }
    }

    fun showStep3Success() {
        requireView().findViewById<LinearLayout>(R.id.llStep3Container).visibility = View.VISIBLE
        requireView().findViewById<QMUILoadingView>(R.id.pbStep3).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3).setImageResource(R.drawable.ic_icon_tick_white)
        ImageViewCompat.setImageTintMode(
            requireView().findViewById<AppCompatImageView>(R.id.ivSuccessStep3),
            PorterDuff.Mode.SRC_IN
        )
        requireView().findViewById<TextView>(R.id.tvStep3).text = "绑定设备"
    }

    //endregion

    companion object {
        /**
         * The values of msgType: NONE before any send, then whichever message went out last.
         */
        private const val KEY_MSG_TYPE_NONE = 0
        private const val KEY_MSG_TYPE_SEND_TIMESTAMP = 1
        private const val KEY_MSG_TYPE_SEND_NETWORK_SETTING_INFO = 2

        /**
         * Keys that a device-info reply must both contain.
         */
        private const val KEY_CLIENT_ID = "client_id"
        private const val KEY_DEVICE_ID = "device_id"

        /**
         * The device's answer to the Wi-Fi settings counts as accepted only when its code, read as
         * text, equals CODE_SUCCESS.
         */
        private const val KEY_CODE = "code"
        private const val CODE_SUCCESS = "1"

        private const val KEY_SSID = "ssid"
        private const val KEY_BSSID = "bssid"
        private const val KEY_AUTH_CODE = "auth_code"
        private const val KEY_PASSWORD = "password"
    }

}
