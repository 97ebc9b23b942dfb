/*
 * Drives a voice box setup screen that signs the user in to the IFlyHome SDK, finds the speaker on
 * the local network over UDP, and binds or unbinds it to the user's home. Each step starts from a
 * button click. View model calls report LOADING, SUCCESS or ERROR through LiveData, and their
 * results go into the fields authCode, clientId, deviceId and userCode that later steps read.
 * Discovery broadcasts a search request, and each search response fills clientId and deviceId and
 * triggers a login message carrying authCode to that speaker, so the auth code must be fetched
 * before searching. One lazily created UDP socket is shared by the sender and receiver, which are
 * activated in onResume and disposed, socket last, in onDestroy.
 */
package com.lorrero.app.ui.voicebox.demo.lan

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IFlyVM
import cn.calterix.base.dev.handler.strongbox.gateway.message.Message
import cn.calterix.base.dev.handler.strongbox.gateway.message.MessageDispatcher
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageReceiver
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageReceiverImp
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageSender
import cn.calterix.base.dev.handler.strongbox.gateway.udp.MessageSenderImp
import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.ResponseCallback

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class ActVoiceBoxLanSetting : BaseAct() {

    /**
     * Obtained in setupObserver, and every click handler uses it, so setupObserver must have run
     * before any button is pressed.
     */
    private lateinit var vm: IFlyVM

    /**
     * Filled by getAuthCode from the auth_code field. sendSettingsMessage sends it as user_code,
     * and checkDeviceConfirm asserts it is non-null.
     */
    private var authCode: String? = null

    // 设备ID
    internal var deviceId: String? = null

    /**
     * Set from the getDeviceCode result and read by deviceConfirm, which sends nothing while it is
     * null or empty.
     */
    private var userCode: String? = null

    override fun initView() {
        super.initView()
        // Of this layout's setup controls only the device confirm button is shown; the link and
        // timestamp buttons and the Wi-Fi name and password fields stay hidden and are never read
        // here.
        findViewById<Button>(R.id.btnDeviceConfirm).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnLink).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btnSendTimestamp).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.etWifiName).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.etWifiPassword).visibility = View.INVISIBLE
    }

    override fun setupObserver() {
        super.setupObserver()
        vm = getVM(IFlyVM::class.java)
    }

    override fun initViewListener() {
        super.initViewListener()
        // The get-auth-code, confirm, bind and unbind handlers do nothing while the ids they need
        // are still null.
        findViewById<Button>(R.id.btnLogin).setClick {
            getCustomToken()
        }
        findViewById<Button>(R.id.btnGetAuthCode).setClick {
            clientId?.let { getAuthCode(it) }
        }
        findViewById<Button>(R.id.btnSetting).setClick {
            authForDevice()
        }
        findViewById<Button>(R.id.btnDeviceConfirm).setClick {
            getDeviceCode()
        }
        findViewById<Button>(R.id.btnBind).setClick {
            bind()
        }
        findViewById<Button>(R.id.btnUnBind).setClick {
            unbind()
        }
    }

    override fun onResume() {
        super.onResume()
        // Touching the sender and receiver here forces the lazy socket to be created and bound to
        // PORT, so a bind error such as the port already being in use would be thrown on the first
        // resume.
        messageSender.activate()
        messageReceiver.activate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sender and receiver are disposed before the shared socket they use is closed.
        messageSender.dispose()
        messageReceiver.dispose()
        socket.takeIf { !it.isClosed }?.close()
    }

    // 获取homeId
    private fun getHomeId(): String {
        // Falls back to an empty string when no account is loaded, so callers still send their
        // request, but with a blank home id.
        return UserManager.accountInfo.value?.homeId ?: ""
    }

    /**
     * Exchanges the home id for an SDK access token and hands it to IFlyHome. deviceConfirm later
     * checks IFlyHome.getToken(), so this login must succeed before confirmation can be sent.
     */
    private fun getCustomToken() {
        val scanId = getHomeId()
        vm.getSDKCustomToken(scanId).observe(this) { result ->
            when (result.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("登录成功")
                    // 设置用户token，IFlyOSToken是登录接口的返回值
                    IFlyHome.setCustomToken(result.data?.accessToken)
                }
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("登录失败")
                    log("getCustomToken error: ${result.message}")
                }
            }
        }
    }

    /**
     * Same handling as getCustomToken, but takes the token from vm.getToken() without a home id
     * and shows no success or failure tip.
     */
    private fun getCustomToken2() {
        vm.getToken().observe(this) { result ->
            when (result.status) {
                Status.LOADING -> {
                    showLoading()
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    // 设置用户token，IFlyOSToken是登录接口的返回值
                    IFlyHome.setCustomToken(result.data?.accessToken)
                }
                Status.ERROR -> {
                    dismissLoading()
                    log("getCustomToken error: ${result.message}")
                }
            }
        }
    }

    /**
     * Requests an auth code for the given client id through the SDK callback. The client id is the
     * current clientId field, taken from the last search response or its initial value.
     */
    private fun getAuthCode(clientId: String) {
        IFlyHome.getClientAuthCode(clientId,
            null,
            object : ResponseCallback {
                override fun onResponse(response: Response<String>) {
                    if (response.isSuccessful) {
                        response.body()
                            ?.let { body ->
                                val json = JSONObject(body)
                                // The field keeps its previous value when the key is missing, and
                                // the label is updated either way.
                                if (json.has("auth_code")) {
                                    authCode = json.getString("auth_code")
                                }
                                findViewById<TextView>(R.id.tvAuthCode).text = authCode

                                log(
                                    """
                            请求授权码:
                            $body
                        """.trimIndent()
                                )

                            }
                    } else {
                        // Failures are only logged, and authCode is left unchanged.
                        log("getAuthCode() error: ${response.errorBody()?.string()}")
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    private var checkDisposable: Disposable? = null

    /**
     * Polls checkAuthCodeState once a second until a successful response stops it, cancelling any
     * earlier poll first. The first tick is count 0, one second in. At count 11 the subscription
     * is disposed, but that tick still sends its check, so at most 12 checks run over about 12
     * seconds.
     */
    private fun checkDeviceConfirm() {
        checkDisposable?.dispose()
        checkDisposable =
            Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribe { count ->
                    if (count > 10) {
                        checkDisposable?.dispose()
                        checkDisposable = null
                    }

                    // authCode must already have been set by getAuthCode, otherwise the !! throws
                    // inside the subscriber.
                    IFlyHome.checkAuthCodeState(authCode!!, object : ResponseCallback {
                        override fun onResponse(response: Response<String>) {
                            if (response.isSuccessful) {
                                checkDisposable?.dispose()
                                checkDisposable = null
                                log("checkDeviceConfirm() success: ${response.body()}")
                            } else {
                                log("checkDeviceConfirm() Error: ${response.errorBody()?.string()}")
                            }
                        }

                        override fun onFailure(call: Call<String>, t: Throwable) {
                            log("checkDeviceConfirm() Error: ${t.message}")
                        }
                    })
                }
    }

    /**
     * Runs only after a search response has supplied deviceId. On success it stores the user code
     * and immediately chains into deviceConfirm.
     */
    private fun getDeviceCode() {
        deviceId?.let { id ->
            vm.getDeviceCode(id).observe(this) { result ->
                when (result.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        result.data?.let { userCode = it.userCode }

                        log("getDeviceCode() success: ${GsonUtils.toJson(result.data)}")
                        deviceConfirm()
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        log("getDeviceCode() error: ${result.message}")
                        SnackbarExtUtils.showTipView("getDeviceCode() error: ${result.message}")
                    }
                }
            }
        }
    }

    private fun deviceConfirm() {
        val homeId = getHomeId()
        // Needs both a user code and an SDK token from an earlier login; if either is missing,
        // nothing is sent and no tip is shown.
        if (!userCode.isNullOrEmpty() && !IFlyHome.getToken().isNullOrEmpty()) {
            vm.deviceConfirm(userCode!!, homeId, deviceId!!).observe(this) { result ->
                when (result.status) {
                    Status.LOADING -> {
                        showLoading()
                    }
                    Status.SUCCESS -> {
                        dismissLoading()

                        log("deviceConfirm() success: ${GsonUtils.toJson(result.data)}")
                    }
                    Status.ERROR -> {
                        dismissLoading()
                        log("deviceConfirm() error: ${result.message}")
                        SnackbarExtUtils.showTipView("deviceConfirm() error: ${result.message}")
                    }
                }
            }
        }
    }

    /**
     * Both clientId and deviceId must be present; the home id may be blank, as getHomeId allows.
     */
    private fun bind() {
        clientId?.let { clientId ->
            deviceId?.let { deviceId ->
                val homeId = getHomeId()
                vm.bindDeviceToHome(clientId, deviceId, homeId).observe(this) { result ->
                    when (result.status) {
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.SUCCESS -> {
                            dismissLoading()
                            SnackbarExtUtils.showTipView("绑定成功")

                            log("bind() success: ${GsonUtils.toJson(result.data)}")
                        }
                        Status.ERROR -> {
                            dismissLoading()
                            log("bind() error: ${result.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors bind with the unbind call. Only success shows a tip, and errors are just logged.
     */
    private fun unbind() {
        clientId?.let { clientId ->
            deviceId?.let { deviceId ->
                val homeId = getHomeId()
                vm.unbindDeviceToHome(clientId, deviceId, homeId).observe(this) { result ->
                    when (result.status) {
                        Status.LOADING -> {
                            showLoading()
                        }
                        Status.SUCCESS -> {
                            dismissLoading()

                            SnackbarExtUtils.showTipView("解绑成功")
                            log("unbind() success: ${GsonUtils.toJson(result.data)}")
                        }
                        Status.ERROR -> {
                            dismissLoading()

                            log("unbind() error: ${result.message}")
                        }
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////
    //  局域网配网
    ////////////////////////////////////////////////////////////////

    private val socket: DatagramSocket by lazy {
        // Created unbound so reuseAddress can be set before binding, since the option only takes
        // effect when set before bind. It then listens on PORT on every local address.
        DatagramSocket(null as SocketAddress?).also {
            it.reuseAddress = true
            it.bind(InetSocketAddress(PORT))
        }
    }

    private val messageSender: MessageSender by lazy {
        // Sender and receiver share this one socket, so replies arrive on the same port the
        // requests leave from.
        MessageSenderImp(socket)
    }

    private val messageReceiver: MessageReceiver by lazy {
        MessageReceiverImp(socket, object :
            MessageDispatcher {
            override fun dispatch(address: InetAddress, port: Int, message: String) {
                // Every incoming string is parsed as a BroadcastMessage, and only messages whose
                // type is response are acted on; requests are dropped.
                val msg = GsonUtils.fromJson(message, BroadcastMessage::class.java)
                if (msg.type == "response") {
                    log("receive message: $message")
                    // UI work is moved to the main thread in the activity's lifecycle scope, so it
                    // is cancelled once the activity is destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        when (msg.method) {
                            METHOD_SEARCH -> {
                                // A response missing either key sets that field to null, which
                                // turns off the handlers that need it.
                                clientId = msg.data["client_id"]?.toString()
                                deviceId = msg.data["device_id"]?.toString()
                                findViewById<TextView>(R.id.tvClientId).text = clientId
                                findViewById<TextView>(R.id.tvDeviceId).text = deviceId

                                // The login request goes straight to the replying speaker's
                                // address rather than the broadcast address. It carries the device
                                // id just received and the current authCode.
                                sendSettingsMessage(address.hostAddress)
                            }
                            METHOD_LOGIN -> {
                                // Only a result of ok, in any letter case, counts as success;
                                // other results are ignored without a tip.
                                if (msg.data["result"]?.toString()?.lowercase(Locale.getDefault()) == "ok") {
                                    SnackbarExtUtils.showTipView("success")
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaced by the client_id of each search response; getAuthCode and bind use whatever value
     * is current.
     */
    private var clientId: String? = "YOUR_CLIENT_ID"

    /**
     * The layout is shared with the AP setting screen, which is why initView hides the controls
     * this screen leaves unused.
     */
    override fun getLayoutId(): Int = R.layout.act_voice_box_ap_setting

    /**
     * Starts the LAN flow with the broadcast search; everything after that is driven by the
     * receiver's responses.
     */
    private fun authForDevice() {
        sendSearchMessage()
    }

    private fun sendMessage(
        ip: String,
        method: String,
        type: String,
        data: Map<String, Any?>
    ) {
        // For the search this serialises to
        // {"method":"speaker_search","type":"request","data":{"recv_port":12988}}, and it is
        // always sent to PORT on the given address.
        val message = GsonUtils.toJson(BroadcastMessage(method, type, data))
        log("send message: $message")
        messageSender.sendMessage(Message(ip, PORT, message))
    }

    private fun sendSearchMessage() {
        sendMessage(IP, METHOD_SEARCH, "request", buildMap<String, Any?> {
            // recv_port tells the speaker which port to reply to, which is the same PORT the
            // socket is bound to.
            put("recv_port", PORT)
        })
    }

    private fun sendSettingsMessage(ip: String) {
        sendMessage(ip, METHOD_LOGIN, "request", buildMap {
            put("device_id", deviceId)
            put("user_code", authCode)
        })
    }


    /**
     * Common shape for both requests and responses. data is a free-form map, so each method
     * carries its own keys.
     */
    private data class BroadcastMessage(
        val method: String,
        val type: String,
        val data: Map<String, Any?>
    )

    companion object {

        // 局域网广播地址
        private const val IP = "255.255.255.255"

        // UDP通信端口
        private const val PORT = 12988

        /**
         * Method names pair each request with its response in dispatch: search, then login.
         */
        private const val METHOD_SEARCH = "speaker_search"

        private const val METHOD_LOGIN = "speaker_login"

        // 客户端ID
        private const val CLIENT_ID = "YOUR_CLIENT_ID"
    }

    /**
     * All logging goes out at debug level under the voice-box tag.
     */
    fun log(content: String) {
        LogUtils.d("voice-box", content)
    }

}
