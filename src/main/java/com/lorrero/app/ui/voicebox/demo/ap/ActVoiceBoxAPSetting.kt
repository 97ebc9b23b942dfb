/*
 * Drives a voice box through setup from one screen: pairing it with a home account and handing it
 * Wi-Fi details over a local socket. The activity binds to ApConfigNetService and registers
 * socketListener, so JSON the device sends fills clientId and deviceId. Those ids then feed the
 * IFlyHome auth-code request, the network message sent back over the socket, the device-code and
 * confirm calls made through IFlyVM, and bind or unbind. Each button depends on state left by
 * earlier ones: the auth code needs clientId, setNetwork and polling need authCode, and confirm
 * needs deviceId plus an SDK token. While the service is not bound, link and send requests fall
 * back to startService intents.
 */
package com.lorrero.app.ui.voicebox.demo.ap

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import cn.calterix.base.data.src.Status
import cn.calterix.base.data.vm.device.IFlyVM
import cn.calterix.base.utils.SnackbarExtUtils
import cn.calterix.base.utils.setClick

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.manager.UserManager
import com.lorrero.app.ui.home.BaseAct
import com.lorrero.app.ui.voicebox.ap.ApConfigNetService
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback
import com.iflytek.home.sdk.callback.ResponseCallback

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.net.Socket
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class ActVoiceBoxAPSetting : BaseAct() {

    /**
     * Seeded from CLIENT_ID and overwritten whenever the device sends a message carrying both
     * client_id and device_id.
     */
    private var clientId: String? = CLIENT_ID

    /**
     * Written only by getAuthCode when the response has an auth_code key. Both setNetwork (via
     * btnSetting) and each polling tick in checkDeviceConfirm do nothing while it is null.
     */
    private var authCode: String? = null

    /**
     * Assigned in setupObserver, so every vm call below assumes setupObserver has already run.
     */
    private lateinit var vm:IFlyVM

    /**
     * Set only from a device socket message. getDeviceCode, bind and unbind quietly skip their
     * work while it is null.
     */
    private var deviceId: String? = null

    /**
     * Filled by a successful getDeviceCode and read by deviceConfirm, which skips the request
     * while it is null or empty.
     */
    private var userCode: String? = null

    /**
     * Receives the tag that IFlyHome.register returns when the login flow opens a page.
     */
    private var webViewTag: String? = null

    /**
     * Holds the running one-second polling subscription. checkDeviceConfirm disposes any previous
     * one before replacing it, so only one poll runs per start.
     */
    internal var checkDisposable: Disposable? = null

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. While it is null,
     * linkToDevice, sendTimestamp and setNetwork go through startService intents instead of direct
     * calls.
     */
    private var apConfigNetService: ApConfigNetService? = null

    override fun getLayoutId(): Int = R.layout.act_voice_box_ap_setting

    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btnDeviceConfirm).setVisibility(View.VISIBLE)
        // Binding starts here so the service is usually connected before the user taps any socket
        // action. The gateway is shown once the connection callback arrives.
        startAPConfigNetService()
        findViewById<EditText>(R.id.etWifiName).setText("APP")
        findViewById<EditText>(R.id.etWifiPassword).setText("88888888")
    }

    override fun initViewListener() {
        super.initViewListener()

        findViewById<Button>(R.id.btnLogin).setClick {
            // 使用自定义token登陆
            getCustomToken()
        }
        findViewById<Button>(R.id.btnGetAuthCode).setClick {
            // The auth-code request is made only while clientId is non-null.
            clientId?.let { getAuthCode(it) }
        }
        findViewById<Button>(R.id.btnLink).setClick {
            linkToDevice()
        }
        findViewById<Button>(R.id.btnSendTimestamp).setClick {
            sendTimestamp()
        }
        findViewById<Button>(R.id.btnSetting).setClick {
            val bssid = getConnectedBssid(this@ActVoiceBoxAPSetting)
            // Nothing is sent until an auth code has been fetched. A null BSSID becomes "",
            // which setNetwork then omits.
            val code = this@ActVoiceBoxAPSetting.authCode
            if (code == null) {
                log("授权码未获取")
                return@setClick
            }
            setNetwork(
                code,
                bssid ?: "",
                findViewById<EditText>(R.id.etWifiName).text.toString(),
                findViewById<EditText>(R.id.etWifiPassword).text.toString(),
            )
        }
        findViewById<Button>(R.id.btnDeviceConfirm).setClick {
            // Polling starts before the device-code request, so the auth-code checks run alongside
            // getDeviceCode and its chained deviceConfirm rather than after them.
            checkDeviceConfirm()
            getDeviceCode()
        }
        findViewById<Button>(R.id.btnBind).setClick {
            bind()
        }
        findViewById<Button>(R.id.btnUnBind).setClick {
            unbind()
        }
    }

    override fun setupObserver() {
        super.setupObserver()
        vm = getVM(IFlyVM::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the gateway on each resume because the Wi-Fi network may change while the
        // screen is hidden. Before the first bind there is no service, so nothing happens.
        apConfigNetService?.let {
            val gateway = it.getCurrentGateway()
            findViewById<TextView>(R.id.tvGateway).text = gateway
            log("当前网关: $gateway")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before unbinding so the service holds no reference to this
        // activity's listener after destruction.
        apConfigNetService?.removeListener(socketListener)
        unbindService(serviceConnection)
    }

    private fun startAPConfigNetService() {
        bindService(
            Intent(this, ApConfigNetService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as? ApConfigNetService.ApServiceBinder)?.let {
                apConfigNetService = it.getService()
                apConfigNetService?.addListener(socketListener)
                val gateway = apConfigNetService?.getCurrentGateway()
                findViewById<TextView>(R.id.tvGateway).text = gateway
                log("当前网关: $gateway")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the reference here makes later link and send actions switch to startService
            // intents.
            apConfigNetService?.removeListener(socketListener)
            apConfigNetService = null
        }
    }

    private val socketListener = object : ApConfigNetService.SocketListener {
        override fun onOpen(socket: Socket) {
            SnackbarExtUtils.showTipView("已连接")
            log("onOpen(): $socket 已连接")
        }

        override fun onClosed(socket: Socket, t: Throwable?) {
            log("""
                onClosed(): $socket 已断开
                $t
            """.trimIndent())
        }

        // Bytes are decoded with the platform default charset. For example,
        // {"client_id":"a","device_id":"b"} updates both ids, {"device_id":"b"} alone changes
        // nothing, and non-JSON text makes the parse throw, which is caught here. In every case
        // the raw text is still logged and shown in tvMessage.
        override fun onMessage(socket: Socket, byteArray: ByteArray) {
            var msg = ""
            try {
                msg = String(byteArray)
                val json = JSONObject(msg)
                if (json.has("client_id") && json.has("device_id")) {
                    clientId = json.getString("client_id")
                    deviceId = json.getString("device_id")

                    // View writes are posted to the Main dispatcher, so they run on the main
                    // thread whichever thread delivered the message.
                    lifecycleScope.launch(Dispatchers.Main){
                        findViewById<TextView>(R.id.tvClientId).text = clientId
                        findViewById<TextView>(R.id.tvDeviceId).text = deviceId
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            log("""
                onMessage(): $msg
            """.trimIndent())

            lifecycleScope.launch(Dispatchers.Main) {
                findViewById<TextView>(R.id.tvMessage).text = msg
            }
        }

    }

    private fun gotoLogin() {
        // openLogin returns a result code right away, while the outcome of the login itself
        // arrives later through the callback methods.
        val code = IFlyHome.openLogin(object : IFlyHomeLoginCallback {
            override fun onLoginFailed(type: Int, error: Throwable?) {
                log("onLoginFailed(type = $type, error = $error)")
            }

            override fun onLoginSuccess() {
                log("onLoginSuccess")
            }

            override fun openNewPage(tag: String): Boolean {
                log("openNewPage: $tag")
                // The SDK page is attached to this screen's WebView under the tag the SDK
                // supplied. Returning false passes that result back to the SDK.
                webViewTag = IFlyHome.register(
                    findViewById<WebView>(R.id.webView),
                    object : IFlyHomeCallback() {
                        override fun openNewPage(tag: String, params: String?) {

                        }

                        override fun closePage() {

                        }
                    },
                    tag
                )
                return false
            }
        })
        log("login result = $code")
        // The code 0 and the code -2 each map to their own tip. Every other value shows the
        // generic "other" tip.
        when (code) {
            0 -> {
                SnackbarExtUtils.showTipView("请先初始化 SDK")
            }
            -2 -> {
                SnackbarExtUtils.showTipView("登录方式错误")
            }
            else -> {
                SnackbarExtUtils.showTipView("other")
            }
        }
    }

    /**
     * Falls back to an empty string when there is no account info or no homeId.
     */
    private fun getHomeId():String{
        val accountInfo = UserManager.accountInfo.value
        return accountInfo?.homeId?:""
    }

    /**
     * Fetches a token from the backend for the current home. On success it hands the accessToken
     * to IFlyHome.setCustomToken, and deviceConfirm later proceeds only if IFlyHome.getToken() is
     * non-empty.
     */
    private fun getCustomToken() {
        vm.getSDKCustomToken(getHomeId()).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("登录失败")
                    log("getCustomToken error: ${it.message}")
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    SnackbarExtUtils.showTipView("登录成功")
                    val data = it.data
                    IFlyHome.setCustomToken(data?.accessToken)
                }
                else -> {
                }
            }
        }
    }

    // 登录
    private fun getCustomToken2() {
        // Follows the same steps as getCustomToken, but calls vm.getToken() without a home id and
        // shows no tips.
        vm.getToken().observe(this){

            when (it.status) {
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    dismissLoading()
                    log("getCustomToken error: ${it.message}")
                }
                Status.SUCCESS -> {
                    dismissLoading()
                    val data = it.data
                    IFlyHome.setCustomToken(data?.accessToken)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The response body is parsed as JSON. If auth_code is missing, authCode keeps its previous
     * value, although the label is still refreshed with that value. A transport failure only
     * prints the stack trace.
     */
    private fun getAuthCode(clientId: String) {
        IFlyHome.getClientAuthCode(clientId, null, (object : ResponseCallback{
            override fun onResponse(response: Response<String>) {
                if(response.isSuccessful){
                    response.body()?.let {
                        val json = JSONObject(it)
                        if (json.has("auth_code")) {
                            authCode = json.getString("auth_code")
                        }
                        findViewById<TextView>(R.id.tvAuthCode).text = authCode
                        log("""
                            请求授权码:
                            $it
                        """.trimIndent())
                    }
                } else {
                    log("getAuthCode() error: ${response.errorBody()?.string()}")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
            }

        }))

    }

    /**
     * Below Android P, it scans the configured networks for the one with CURRENT status. From P
     * onward, it reads the current connection info. Both paths drop the first and last character
     * to strip the surrounding quotes, so "\"Home\"" becomes Home. It returns null when no Wi-Fi
     * manager exists or nothing matches.
     */
    private fun getConnectedSsid(context: Context?): String? {
        val wifiManager = context?.applicationContext?.getSystemService(WIFI_SERVICE) as? WifiManager

        if (wifiManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                val wifiConfigurationList: List<WifiConfiguration?>? = wifiManager.configuredNetworks

                if (wifiConfigurationList != null && wifiConfigurationList.isNotEmpty()) {

                    for (wifiConfiguration in wifiConfigurationList) {
                        val ssid = wifiConfiguration!!.SSID.substring(1, wifiConfiguration.SSID.length - 1)
                        if (wifiConfiguration.status == WifiConfiguration.Status.CURRENT) {
                            return ssid
                        }
                    }
                }
            } else {
                val connectivityManager = context!!.applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager

                val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

                if (networkInfo!!.isConnected) {
                    val ssid = wifiManager.connectionInfo.ssid
                    return ssid.substring(1, ssid.length - 1)
                }
            }
        }

        return null
    }

    /**
     * Follows the same version split as getConnectedSsid but returns the BSSID untrimmed, or null
     * when no network matches.
     */
    private fun getConnectedBssid(context: Context?): String? {
        val wifiManager =
            context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager

        if (wifiManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { //android 9.0以下
                val wifiConfigurationList = wifiManager.configuredNetworks

                if (!wifiConfigurationList.isNullOrEmpty()) {

                    for (wifiConfiguration in wifiConfigurationList) {
                        val bssid = wifiConfiguration.BSSID
                        if (wifiConfiguration.status == WifiConfiguration.Status.CURRENT) {
                            return bssid
                        }
                    }
                }
            } else { //android 9.0 以上
                val connectivityManager: ConnectivityManager =
                    context!!.applicationContext.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager

                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!.isConnected) {
                    return wifiManager.getConnectionInfo().bssid
                }
            }
        }

        return null
    }

    private fun linkToDevice() {
        // The run block executes when the service is not bound, or when connect() itself yields
        // null. It asks the service to connect through a CONNECT action intent instead.
        apConfigNetService?.connect() ?: run {
            Intent(this, ApConfigNetService::class.java).apply {
                action = "com.lorrero.app.ui.voicebox.ap.action.CONNECT"
            }.also {
                startService(it)
            }
        }
    }

    private fun sendTimestamp() {
        // The payload is a single field, for example {"timestamp":1700000000000}.
        val message = JSONObject().apply {
            put("timestamp", System.currentTimeMillis())
        }

        apConfigNetService?.let {
            // isConnected() is compared with true so that a null result counts as not connected.
            // In that case the message is only logged and not sent.
            if (it.isConnected() == true) {
                log("尝试发送: $message")
                it.send(message.toString())
            } else {
                // 提醒连接设备
                log("Socket 未连接")
            }
        } ?: run {
            Intent(this, ApConfigNetService::class.java).apply {
                action = "com.lorrero.app.ui.voicebox.ap.action.SEND_MESSAGE"
                putExtra("message", message.toString())
            }.also {
                startService(it)
            }
        }
    }

    /**
     * Runs only when deviceId is set. On success it stores userCode and then chains straight into
     * deviceConfirm, so confirmation always follows a fresh device code.
     */
    private fun getDeviceCode() {
        deviceId?.let {
            vm.getDeviceCode(it).observe(this) { res ->
                when (res.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        dismissLoading()
                        log("getDeviceCode() error: ${res.message}")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        res.data?.let { data -> userCode = data.userCode }

                        log("getDeviceCode() success: ${GsonUtils.toJson(res.data)}")
                        deviceConfirm()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun deviceConfirm()  {
        // Both the device code and an SDK token must be present. deviceId is non-null here because
        // the only caller runs inside deviceId?.let.
        if(!userCode.isNullOrEmpty() && !IFlyHome.getToken().isNullOrEmpty()){

            val homeId = UserManager.accountInfo.value?.homeId ?: ""
            // An empty homeId is passed through when no account is loaded. LOADING is not handled,
            // so no spinner appears for this request.
            vm.deviceConfirm(userCode!!, homeId, deviceId!!).observe(this){ res ->
                when (res.status) {
                    Status.ERROR -> {
                        SnackbarExtUtils.showTipView("deviceConfirm() error: ${res.message}")
                        log("deviceConfirm() error: ${res.message}")
                    }
                    Status.SUCCESS -> {
                        GsonUtils.toJson(res.data).let {
                            SnackbarExtUtils.showTipView("deviceConfirm() success: $it")
                            log("deviceConfirm() success: $it")
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun checkDeviceConfirm() {
        checkDisposable?.dispose()

        // Observable.interval emits 0, 1, 2… with the first value after one second. Tick 11, at
        // about 12 s, disposes the subscription but still runs its own check, so at most 12 checks
        // are made. A successful response stops polling earlier. Responses that arrive after
        // disposal are still logged.
        checkDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                if (it > 10) {
                    checkDisposable?.dispose()
                    checkDisposable = null
                }

                // authCode must already be fetched through btnGetAuthCode, or this tick makes no
                // check.
                val code = authCode ?: return@subscribe
                IFlyHome.checkAuthCodeState(code, (object : ResponseCallback{
                    override fun onResponse(response: Response<String>) {
                        if(response.isSuccessful){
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
                }))

            }
    }

    private fun bind() {

        // Both ids must be known, which means at least one device message with both keys has
        // arrived or clientId still holds its seed value. getHomeId supplies an empty string when
        // there is no account.
        if(clientId != null && deviceId != null){
            vm.bindDeviceToHome(clientId!!, deviceId!!, getHomeId()).observe(this){ res ->
                when (res.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        dismissLoading()
                        log("bind() error: ${res.message}")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("绑定成功")
                        log("bind() success: ${GsonUtils.toJson(res.data)}")
                    }
                    else -> {}
                }
            }
        }
    }

    private fun unbind() {
        // Uses the same preconditions and home id fallback as bind, but calls the unbind endpoint.
        if(clientId != null && deviceId != null){
            vm.unbindDeviceToHome(clientId!!, deviceId!!, getHomeId()).observe(this){ res ->
                when (res.status) {
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        dismissLoading()
                        log("unbind() error: ${res.message}")
                    }
                    Status.SUCCESS -> {
                        dismissLoading()
                        SnackbarExtUtils.showTipView("解绑成功")
                        log("unbind() success: ${GsonUtils.toJson(res.data)}")
                    }
                    else -> {}
                }
            }
        }
    }

    // 设置网络
    private fun setNetwork(authCode: String, bssid: String, ssid: String, password: String) {
        // Empty bssid and password are left out. For example, ssid "Home" with empty bssid and
        // password produces {"ssid":"Home","auth_code":<code>}.
        val message = JSONObject().apply {
            put("ssid", ssid)
            if (bssid.isNotEmpty()) put("bssid", bssid)
            if (password.isNotEmpty()) put("password", password)
            put("auth_code", authCode)
        }
        // 日志中隐藏 WiFi 密码
        val logMessage = JSONObject(message.toString()).apply {
            if (has("password")) put("password", "******")
        }

        apConfigNetService?.let {
            // A bound but disconnected service only logs the attempt, and the message is dropped
            // rather than queued.
            if (it.isConnected() == true) {
                log("尝试发送: \n$logMessage")
                it.send(message.toString())
            } else {
                // 提醒连接设备
                log("Socket 未连接")
            }
        } ?: run {
            // When the service is not bound, the message is handed over through a SEND_MESSAGE
            // intent with a message extra.
            log("尝试发送: \n$logMessage")
            Intent(this, ApConfigNetService::class.java).apply {
                action = "com.lorrero.app.ui.voicebox.ap.action.SEND_MESSAGE"
                putExtra("message", message.toString())

            }.also {
                startService(it)
            }
        }

    }

    fun log(content: String) {
        // Every log line on this screen uses the tag voice-box.
        LogUtils.d("voice-box", content)
    }
    
    companion object{
        /**
         * Seeds clientId until the device reports its own client_id.
         */
        private const val CLIENT_ID = "YOUR_CLIENT_ID"

        private const val REQUEST_CODE_LOCATION_SETTINGS = 10011

        private const val REQUEST_ENABLE_BT = 10012

        private const val REQUEST_PERMISSION_LOCATION_IN_SETTINGS = 10013

        private const val REQUEST_PERMISSION_LOCATION = 10014
    }
}
