/*
 * Runs a three-step pairing of a wired voice box over the local network. First it sends repeated
 * UDP broadcast searches, then it sends the auth code to the device that answered, then it does a
 * device-code lookup and home/room bind through IFlyVM. One DatagramSocket on port 12988 is shared
 * by a sender and a receiver. The receiver turns each JSON datagram into a BroadcastMessage and
 * moves the steps forward on the main thread, based on the message's type and method. At most one
 * interval send task is kept in currentSendMessageTask, and each step disposes the previous one
 * before starting its own. Sender and receiver are activated in onResume and disposed, together
 * with the socket, in onDestroy.
 */
package com.lorrero.app.ui.voicebox.lan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope
import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IFlyVM
import cn.calterix.base.dev.handler.strongbox.gateway.message.Message
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageDispatcher
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageReceiverImp
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageSenderImp
import cn.calterix.base.utils.setClick
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.widget.QMUILoadingView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConfigIflyVoiceBoxByLanProgressActivity : BaseAct() {

    companion object {

        /**发现设备的等待时间：ms*/
        private const val SEARCH_TIMEOUT = 1 * 10L * 1000L

        /**自动发送配网信息的等待时间：ms*/
        private const val SEND_AUTH_DATA_TIMEOUT = 3 * 1000L

        /**消息发送间隔：ms*/
        private const val MSG_INTERVAL = 1000L

        /**广播消息 - 设备搜索请求*/
        private const val METHOD_SEARCH = "speaker_search"

        /**广播消息 - 发送token*/
        private const val METHOD_LOGIN = "speaker_login"

        /**广播消息 - 登陆状态*/
        private const val METHOD_LOGIN_STATUS = "login_status"

        /**广播消息 - 请求类型*/
        private const val MSG_TYPE_REQUEST = "request"

        /**广播消息 - 上报类型*/
        private const val MSG_TYPE_REPORT = "report"

        /**广播消息 - 响应类型*/
        private const val MSG_TYPE_RESPONSE = "response"

        /**IP*/
        private const val IP = "255.255.255.255"

        /**端口*/
        private const val PORT = 12988

        /**
         * These extras are read by the lazy getters below with !!, so a missing extra throws on
         * first access.
         */
        const val KEY_CLIENT_ID = "clientId"
        const val KEY_AUTH_CODE = "authCode"
        const val KEY_HOME_ID = "homeId"
        const val KEY_ROOM_ID = "roomId"

        /**
         * Builds the launch intent carrying all four values this screen needs.
         */
        @JvmStatic
        fun generalIntent(
            context: Context,
            clientId: String,
            homeId: String,
            roomId: String,
            authCode: String
        ): Intent {
            return Intent(context, ConfigIflyVoiceBoxByLanProgressActivity::class.java).apply {
                putExtra(KEY_CLIENT_ID, clientId)
                putExtra(KEY_HOME_ID, homeId)
                putExtra(KEY_ROOM_ID, roomId)
                putExtra(KEY_AUTH_CODE, authCode)
            }
        }
    }

    private val vm by lazy { getVM(IFlyVM::class.java) }

    /**
     * Taken from the matching search reply. The step 2 retry uses it to resend without searching
     * again, and falls back to a new search while it is null or empty.
     */
    var targetIP: String? = null
    var targetPort: Int = 0

    /**
     * Created on first use and shared by messageSender and messageReceiver. Port 12988 is also the
     * recv_port announced in the search message, so replies arrive here. It is closed in
     * onDestroy.
     */
    private val socket by lazy {
        DatagramSocket(InetSocketAddress(PORT)).apply {
            reuseAddress = true
        }
    }
    private val messageSender by lazy {
        MessageSenderImp(socket)
    }
    private val messageReceiver by lazy {
        // Only response and report types are acted on, and every other type is dropped. UI work
        // and state changes are posted to the main thread through lifecycleScope.
        MessageReceiverImp(socket, object : MessageDispatcher {
            override fun dispatch(address: InetAddress, port: Int, message: String) {
                val msg = GsonUtils.fromJson(message, BroadcastMessage::class.java)
                if (msg.type == MSG_TYPE_RESPONSE) {
                    log("receive message: $message")
                    lifecycleScope.launch(Dispatchers.Main) {
                        when (msg.method) {
                            METHOD_SEARCH -> {
                                // A reply counts only when its client_id equals the clientId from
                                // the intent. Replies from other boxes are logged and the search
                                // ticks continue.
                                val clientId = msg.data["client_id"]?.toString()
                                deviceId = msg.data["device_id"]?.toString()
                                if (this@ConfigIflyVoiceBoxByLanProgressActivity.clientId.equals(
                                        clientId
                                    )
                                ) {
                                    // Stops the search broadcasts before step 2 starts, so no
                                    // further search tick can show the step 1 error.
                                    resetCurrentSendMessageTask()
                                    log("found device: clientId=${clientId}, deviceId=$deviceId")
                                    showStep1Success()
                                    showStep2Loading()
                                    targetIP = address.hostAddress
                                    targetPort = port
                                    sendAuthDataToDevice(address.hostAddress, port)
                                } else {
                                    log("found wrong device: clientId=${clientId}, deviceId=$deviceId")
                                }
                            }

                            // The device acknowledges receipt of the auth data. The result is
                            // compared case-insensitively with "ok". Any other result leaves the
                            // auth send task running, so it keeps resending until it times out.
                            METHOD_LOGIN -> {
                                val result = msg.data["result"]?.toString()
                                log("device got auth data: ${result?.lowercase(Locale.getDefault()) == "ok"}")
                                if (result?.lowercase(Locale.getDefault()) == "ok") {
                                    resetCurrentSendMessageTask()
                                    showStep2Success()
                                    showStep3Loading()
                                    // Starts the server-side lookup. Step 3 is marked complete
                                    // only by the login_status report handled below.
                                    getDeviceCode()
                                }
                            }
                        }
                    }
                } else if (msg.type == MSG_TYPE_REPORT) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        when (msg.method) {
                            // authSuccess makes this branch run once even if the device repeats
                            // the report. It also stops the getDeviceCode retries and prevents a
                            // later bind.
                            METHOD_LOGIN_STATUS -> {
                                val result = msg.data["result"]?.toString()
                                log("device login result: ${result?.lowercase(Locale.getDefault()) == "ok"}")
                                if (!authSuccess && result?.lowercase(Locale.getDefault()) == "ok") {
                                    authSuccess = true
                                    showStep3Success()
                                    onAllSuccess()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    internal val clientId by lazy {
        intent?.getStringExtra(KEY_CLIENT_ID)!!
    }

    private val homeId by lazy {
        intent?.getStringExtra(KEY_HOME_ID)!!
    }

    private val roomId by lazy {
        intent?.getStringExtra(KEY_ROOM_ID)!!
    }

    private val authCode by lazy {
        intent?.getStringExtra(KEY_AUTH_CODE)!!
    }

    /**
     * The single active interval task, either the search or the auth send. It is null when none is
     * running.
     */
    private var currentSendMessageTask: Disposable? = null
    internal var deviceId: String? = null
    internal var authSuccess = false
    private var userCode: String? = null

    override fun getLayoutId() = R.layout.act_network_setting_processing_for_lan

    override fun isImmersedStateBarNeeded() = true

    override fun isWhiteStaBar(): Boolean = false

    /**
     * Starts the search right away. Its first broadcast goes out after MSG_INTERVAL.
     */
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = "智能语音（有线版）"
        findViewById<QMUIButton>(R.id.btnAdd).visibility = GONE
        showStep1Loading()
        findDevice()
    }

    override fun onResume() {
        super.onResume()
        messageSender.activate()
        messageReceiver.activate()
    }

    /**
     * Disposes the sender and receiver, then closes the shared socket if it is still open, and
     * finally disposes any interval task still pending.
     */
    override fun onDestroy() {
        super.onDestroy()
        messageSender.dispose()
        messageReceiver.dispose()
        if (!socket.isClosed) {
            socket.close()
        }
        currentSendMessageTask?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Disposes the current interval task if it is not already disposed, then clears the field. It
     * does nothing when no task is set.
     */
    internal fun resetCurrentSendMessageTask() {
        currentSendMessageTask?.let {
            synchronized(it) {
                if (!it.isDisposed) {
                    it.dispose()
                }
                currentSendMessageTask = null
            }
        }
    }

    /**
     * 发现设备
     */
    private fun findDevice() {
        resetCurrentSendMessageTask()

        // interval emits 0, 1, 2 and so on every MSG_INTERVAL ms. take(1 + 10) stops after tick
        // 10, which is the only tick that reports failure instead of sending.
        currentSendMessageTask =
            Observable.interval(MSG_INTERVAL, TimeUnit.MILLISECONDS).take(1 + SEARCH_TIMEOUT / MSG_INTERVAL)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    if (it < (SEARCH_TIMEOUT / MSG_INTERVAL)) {
                        sendSearchMessage()
                    } else {
                        lifecycleScope.launch(Dispatchers.Main) {
                            showStep1Error()
                        }
                    }
                }
    }

    /**
     * 自动向设备发送授权数据
     */
    internal fun sendAuthDataToDevice(ip: String, port: Int) {
        resetCurrentSendMessageTask()

        // Same tick scheme as findDevice, with 1 + 3 ticks. The log line runs on every tick,
        // including the final timeout tick.
        currentSendMessageTask =
            Observable.interval(MSG_INTERVAL, TimeUnit.MILLISECONDS).take(1 + SEND_AUTH_DATA_TIMEOUT / MSG_INTERVAL)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    log("sendAuthDataToDevice(ip=$ip, port=$port)")
                    if (it < (SEND_AUTH_DATA_TIMEOUT / MSG_INTERVAL)) {
                        sendSettingsMessage(ip, port)
                    } else {
                        lifecycleScope.launch(Dispatchers.Main) {
                            showStep2Error()
                        }
                    }
                }
    }

    /**
     * 获取设备验证码
     */
    internal fun getDeviceCode() {
        // Does nothing while deviceId is null, so it depends on a prior search reply.
        deviceId?.let {
            // On success it stores userCode and, unless the device already reported login, goes on
            // to bind. On an error that carries an exception, it retries the whole lookup after
            // 300 ms for as long as authSuccess is false. An error with no exception ends the
            // attempt silently.
            vm.getDeviceCode(it).observe(this) {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.let {
                            userCode = it.userCode
                        }
                        log("getDeviceCode() success: ${GsonUtils.toJson(it.data)}")
                        if (!authSuccess) {
                            bind()
                        }
                    }

                    Status.ERROR -> {
                        log("getDeviceCode() error: ${it.message}")
                        if (!authSuccess) {
                            if (it.exception != null) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                // 3 × 100 = 300 ms between retries. authSuccess is checked again
                                // after the delay, because a login_status report may have arrived
                                // in the meantime.
                                delay(100L * 3)
                                if (!authSuccess) {
                                    getDeviceCode()
                                }
                            }
                            }
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 绑定到房间
     */
    private fun bind() {
        deviceId?.let {
            // LOADING shows the step 3 spinner again. SUCCESS only logs, because the step 3 tick
            // waits for the device's login_status report. ERROR shows the step 3 error, and its
            // retry starts again from getDeviceCode.
            vm.bindDeviceToHome(clientId, it, homeId, roomId).observe(this) {
                when (it.status) {
                    Status.LOADING -> {
                        showStep3Loading()
                    }

                    Status.SUCCESS -> {
                        dismissLoading()
                        log("bind() success: ${GsonUtils.toJson(it.data)}")
                    }

                    Status.ERROR -> {
                        dismissLoading()
                        showStep3Error()
                        log("bind() error: ${it.message}")
                    }

                    else -> {

                    }
                }

            }
        }
    }

    /**
     * Serializes method, type and data as the JSON BroadcastMessage. The port defaults to the
     * shared PORT.
     */
    private fun sendMessage(ip: String, port: Int = PORT, method: String, type: String, data: Map<String, Any?>) {
        val message = GsonUtils.toJson(BroadcastMessage(method, type, data))
        // the payload may carry the auth code, so only the header is logged
        log("send message: method=$method, type=$type")
        messageSender.sendMessage(Message(ip, port, message))
    }

    private fun sendSearchMessage() {
        val data = mutableMapOf<String, Any?>(
            "recv_port" to 12988,
        )
        sendMessage(IP, PORT, METHOD_SEARCH, MSG_TYPE_REQUEST, data)
    }

    /**
     * 发送配网密钥
     */
    private fun sendSettingsMessage(ip: String, port: Int) {
        // device_id comes from the search reply. user_code carries the authCode passed in the
        // intent, not the userCode fetched from the server.
        val data = mutableMapOf<String, Any?>(
            "device_id" to deviceId,
            "user_code" to authCode
        )
        sendMessage(ip, port, METHOD_LOGIN, MSG_TYPE_REQUEST, data)
    }

    fun log(content: String) {
        LogUtils.d("voice-box", content)
    }

    /**
     * Step rows share one pattern: a container, a spinner and a result icon. Loading shows the
     * spinner and hides the icon.
     */
    private fun showStep1Loading() {
        findViewById<TextView>(R.id.tvStatus).text = "正在进行配对"
        findViewById<LinearLayout>(R.id.llStep1Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep1).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep1).visibility = GONE
        findViewById<TextView>(R.id.tvStep1).text = "连接设备"
    }

    /**
     * Success swaps the spinner for a tick drawn with SRC_IN tint mode.
     */
    internal fun showStep1Success() {
        findViewById<LinearLayout>(R.id.llStep1Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep1).visibility = GONE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep1).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep1).setImageResource(R.drawable.ic_icon_tick_white)
        ImageViewCompat.setImageTintMode(
            findViewById<AppCompatImageView>(
                R.id.ivSuccessStep1
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Error shows the error icon with DST tint mode and turns btnNext into a retry button.
     */
    internal fun showStep1Error() {
        findViewById<TextView>(R.id.tvStatus).text = "配对失败"
        findViewById<LinearLayout>(R.id.llStep1Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep1).visibility = GONE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep1).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep1).setImageResource(R.drawable.ambry_call)
        ImageViewCompat.setImageTintMode(
            findViewById<AppCompatImageView>(
                R.id.ivSuccessStep1
            ), PorterDuff.Mode.DST
        )
        // The retry hides the button and restarts the search from step 1.
        findViewById<AppCompatButton>(R.id.btnNext).setText("重  试")
        findViewById<AppCompatButton>(R.id.btnNext).visibility = VISIBLE
        findViewById<AppCompatButton>(R.id.btnNext).setClick {
            findViewById<AppCompatButton>(R.id.btnNext).visibility = INVISIBLE
            showStep1Loading()
            findDevice()
        }
    }

    internal fun showStep2Loading() {
        findViewById<TextView>(R.id.tvStatus).text = "正在进行配对"
        findViewById<LinearLayout>(R.id.llStep2Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep2).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep2).visibility = GONE
        findViewById<TextView>(R.id.tvStep2).text = "发送配网信息"
    }

    internal fun showStep2Success() {
        findViewById<LinearLayout>(R.id.llStep2Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep2).visibility = GONE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep2).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep2).setImageResource(R.drawable.ic_icon_tick_white)
        ImageViewCompat.setImageTintMode(
            findViewById<AppCompatImageView>(
                R.id.ivSuccessStep2
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Same error layout for step 2.
     */
    internal fun showStep2Error() {
        findViewById<TextView>(R.id.tvStatus).text = "配对失败"
        findViewById<LinearLayout>(R.id.llStep2Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep2).visibility = GONE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep2).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep2).setImageResource(R.drawable.ambry_call)
        ImageViewCompat.setImageTintMode(
            findViewById<AppCompatImageView>(
                R.id.ivSuccessStep2
            ), PorterDuff.Mode.DST
        )
        findViewById<AppCompatButton>(R.id.btnNext).setText("重  试")
        findViewById<AppCompatButton>(R.id.btnNext).visibility = VISIBLE
        findViewById<AppCompatButton>(R.id.btnNext).setClick {
            findViewById<AppCompatButton>(R.id.btnNext).visibility = INVISIBLE
            // Without a known device address, the retry falls back to a full search. Otherwise it
            // resends the auth data to the stored address.
            if (targetIP.isNullOrEmpty()) {
                showStep1Loading()
                findDevice()
            } else {
                showStep2Loading()
                sendAuthDataToDevice(targetIP!!, targetPort)
            }
        }
    }

    internal fun showStep3Loading() {
        findViewById<TextView>(R.id.tvStatus).text = "正在进行配对"
        findViewById<LinearLayout>(R.id.llStep3Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep3).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep3).visibility = GONE
        findViewById<TextView>(R.id.tvStep3).text = "用户授权"
    }

    /**
     * Same error layout for step 3. It is reached only through a failed bind.
     */
    private fun showStep3Error() {
        findViewById<TextView>(R.id.tvStatus).text = "配对失败"
        findViewById<LinearLayout>(R.id.llStep3Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep3).visibility = GONE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep3).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep3).setImageResource(R.drawable.ambry_call)
        ImageViewCompat.setImageTintMode(
            findViewById<AppCompatImageView>(
                R.id.ivSuccessStep3
            ), PorterDuff.Mode.DST
        )
        findViewById<AppCompatButton>(R.id.btnNext).setText("重  试")
        findViewById<AppCompatButton>(R.id.btnNext).visibility = VISIBLE
        // The retry repeats the device-code lookup, which in turn repeats the bind.
        findViewById<AppCompatButton>(R.id.btnNext).setClick {
            findViewById<AppCompatButton>(R.id.btnNext).visibility = INVISIBLE
            showStep3Loading()
            //重试用户授权
            getDeviceCode()
        }
    }

    internal fun showStep3Success() {
        findViewById<LinearLayout>(R.id.llStep3Container).visibility = VISIBLE
        findViewById<QMUILoadingView>(R.id.pbStep3).visibility = GONE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep3).visibility = VISIBLE
        findViewById<AppCompatImageView>(R.id.ivSuccessStep3).setImageResource(R.drawable.ic_icon_tick_white)
        ImageViewCompat.setImageTintMode(
            findViewById<AppCompatImageView>(
                R.id.ivSuccessStep3
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Called once, from the login_status report. The button then finishes the screen with
     * RESULT_OK.
     */
    internal fun onAllSuccess() {
        findViewById<TextView>(R.id.tvStatus).text = "配对成功"
        findViewById<TextView>(R.id.tvTips).visibility = INVISIBLE
        findViewById<AppCompatButton>(R.id.btnNext).visibility = VISIBLE
        findViewById<AppCompatButton>(R.id.btnNext).text = "完  成"
        findViewById<AppCompatButton>(R.id.btnNext).setClick {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The JSON shape for both outgoing requests and incoming responses and reports. data is a
     * free-form map read by key. Gson parses numbers in such a map as Double, so a numeric
     * client_id would not equal a string id after toString().
     */
    internal data class BroadcastMessage(
        val method: String,
        val type: String,
        val data: Map<String, Any?>
    )
}
