/*
 * Runs a setup screen that provisions a voice box over Bluetooth LE by binding to BleService and
 * then talking to it through action Intents one way and app broadcasts the other way. Scanning
 * starts only when Bluetooth is on, a location provider is enabled and fine location is granted. A
 * DEVICE_FOUND broadcast must arrive before DEVICE_ID_FOUND, because the clientId it carries is
 * needed for IFlyHome.getDeviceCode. The device_code from that call, plus the Wi-Fi name and
 * password typed in the form, goes back to the service in a SETUP Intent. The login button opens
 * the IFlyHome login page, and the web view tag it registers is paused and resumed along with the
 * activity.
 */
package com.lorrero.app.ui.voicebox.demo.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import cn.calterix.base.utils.setClick
import cn.calterix.base.utils.SnackbarExtUtils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.lorrero.app.R
import com.lorrero.app.ui.home.BaseAct
import com.google.gson.JsonParser
import com.iflytek.home.sdk.IFlyHome
import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback
import com.iflytek.home.sdk.callback.ResponseCallback

import kotlinx.android.synthetic.main.act_voice_box_setting.*

import retrofit2.Call
import retrofit2.Response

class ActVoiceBoxSetting : BaseAct() {
    companion object {
        /**
         * Request codes tag each startActivityForResult or requestPermissions call, so each value
         * must stay distinct from the others.
         */
        private const val REQUEST_CODE_LOCATION_SETTINGS = 10011
        private const val REQUEST_ENABLE_BT = 10012
        private const val REQUEST_PERMISSION_LOCATION_IN_SETTINGS = 10013
        private const val REQUEST_PERMISSION_LOCATION = 10014
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, startScan
     * and stopScan do nothing.
     */
    private var bleService: BleService? = null
    /**
     * Overwritten by every DEVICE_FOUND broadcast, so Link connects to the most recently reported
     * device, not the first one found.
     */
    private var device: BluetoothDevice? = null
    /**
     * Comes from the same DEVICE_FOUND broadcast as device and is replaced along with it; it
     * becomes null if that broadcast lacks the extra.
     */
    private var clientId: String? = null

    override fun initView() {
        super.initView()

        // These action strings must match exactly what BleService broadcasts, or the receiver
        // never fires for them.
        val filter = IntentFilter()
        filter.addAction("com.lorrero.app.ui.voicebox.ble.action.DEVICE_FOUND")
        filter.addAction("com.lorrero.app.ui.voicebox.ble.action.DEVICE_CONNECTED")
        filter.addAction("com.lorrero.app.ui.voicebox.ble.action.DEVICE_CONNECT_FAILED")
        filter.addAction("com.lorrero.app.ui.voicebox.ble.action.DEVICE_DISCONNECTED")
        filter.addAction("com.lorrero.app.ui.voicebox.ble.action.DEVICE_ID_FOUND")
        filter.addAction("com.lorrero.app.ui.voicebox.ble.action.SETUP_FAILED")

        // Not exported, so only broadcasts sent from inside this app reach this receiver (Android 13
        // and later; earlier versions have no such flag for a receiver registered here). Every
        // action in the filter above must have a branch below, or it is silently ignored.
        val receiver = object : BroadcastReceiver() {
            // Address of the last device shown, so that repeated DEVICE_FOUND broadcasts for one
            // device give only one tip. Only back-to-back repeats are suppressed: finds of A, A,
            // B, A show three tips (A, B, A).
            var devMac = ""

            override fun onReceive(context: Context?, intent: Intent) {
                when (intent.action) {
                    "com.lorrero.app.ui.voicebox.ble.action.DEVICE_FOUND" -> {
                        // Assigned even when the extra is missing, which clears device, so the let
                        // block below is then skipped.
                        this@ActVoiceBoxSetting.device =
                            intent.getParcelableExtra("extra_device")
                        clientId = intent.getStringExtra("extra_uuid")
                        log(
                            "found device : deviceId = ${GsonUtils.toJson(device)}, clientId = ${clientId}"
                        )
                        device?.let {
                            if (devMac != it.address) {
                                devMac = it.address
                                SnackbarExtUtils.showTipView("found device : deviceId = ${GsonUtils.toJson(device)}, clientId = ${clientId}")
                            }
                        }
                    }
                    "com.lorrero.app.ui.voicebox.ble.action.DEVICE_ID_FOUND" -> {
                        val deviceId = intent.getStringExtra("extra_device_id")
                        log("deviceId = $deviceId")
                        // An empty or null id shows an error, but a missing clientId below drops
                        // the request with no message.
                        if (!deviceId.isNullOrEmpty()) {
                            val uuid = clientId
                            if (uuid != null) {
                                // The result arrives asynchronously in one of the two callbacks
                                // below.
                                IFlyHome.getDeviceCode(
                                    uuid,
                                    deviceId,
                                    object : ResponseCallback {
                                        override fun onResponse(response: Response<String>) {
                                            // An unsuccessful HTTP response is ignored without any
                                            // tip.
                                            if (response.isSuccessful) {
                                                val parser = JsonParser()
                                                // The body must be a JSON object with a string
                                                // device_code; any other shape makes these calls
                                                // throw.
                                                val rootObject = parser.parse(response.body()).asJsonObject
                                                val deviceCode = rootObject.get("device_code").asString
                                                SnackbarExtUtils.showTipView("success: deviceCode = $deviceCode")

                                                // The Wi-Fi fields are read when the response
                                                // arrives, so edits made while the request is
                                                // pending are included.
                                                sendDeviceCode(deviceCode, etWifiName.text.toString(), etWifiPassword.text.toString())
                                            }
                                        }

                                        override fun onFailure(call: Call<String>, t: Throwable) {
                                            SnackbarExtUtils.showTipView("Error : getDeviceCode(), ${t.message}")
                                        }
                                    })
                            }
                        } else {
                            SnackbarExtUtils.showTipView("Error : deviceId is null or empty")
                        }
                    }
                    "com.lorrero.app.ui.voicebox.ble.action.SETUP_FAILED" -> {
                        SnackbarExtUtils.showTipView("Error : setup device code failed")
                    }
                    "com.lorrero.app.ui.voicebox.ble.action.DEVICE_CONNECTED" -> {
                        log("device connected")
                        SnackbarExtUtils.showTipView("success: device connected")
                    }
                    "com.lorrero.app.ui.voicebox.ble.action.DEVICE_CONNECT_FAILED" -> {
                        // Defaults to -1 when the service sends no reason.
                        val reason = intent.getIntExtra("extra_reason", -1)
                        log("Failed to connect the device($reason)")
                        SnackbarExtUtils.showTipView("Failed to connect the device: $reason")
                    }
                    "com.lorrero.app.ui.voicebox.ble.action.DEVICE_DISCONNECTED" -> {
                        log("device disconnected")
                        SnackbarExtUtils.showTipView("device disconnected")
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter)

        // Binding is asynchronous; the first scan starts in onServiceConnected once the service is
        // available.
        startBLEService()
        // Prefills the form; the user can edit both fields before the device code arrives.
        etWifiName.setText("APP")
        etWifiPassword.setText("88888888")
    }

    override fun initViewListener() {
        super.initViewListener()

        // Each tap fixes only the first missing condition, checked as Bluetooth, then permission,
        // then location. For example, with Bluetooth off and permission missing, the first tap
        // asks for Bluetooth, the second for permission, and the third scans.
        btnScan.setClick {
            if (hasReady()) {
                startScan()
            } else {
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                    requestTurnOnBluetooth()
                } else if (PermissionChecker.checkSelfPermission(
                        this@ActVoiceBoxSetting,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PermissionChecker.PERMISSION_GRANTED
                ) {
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this@ActVoiceBoxSetting,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                    ActivityCompat.requestPermissions(
                        this@ActVoiceBoxSetting,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_PERMISSION_LOCATION
                    )
                } else if (!isLocationEnable(this@ActVoiceBoxSetting)) {
                    setLocationService()
                }
            }
        }

        // Does nothing until a device has been found; when all conditions hold, scanning stops
        // before the connect request is sent.
        btnLink.setClick {
            val vDevice = device
            if (vDevice != null) {
                if (hasReady()) {
                    stopScan()
                    linkToDevice(vDevice)
                } else {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        requestTurnOnBluetooth()
                    } else if (PermissionChecker.checkSelfPermission(
                            this@ActVoiceBoxSetting,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PermissionChecker.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this@ActVoiceBoxSetting,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                        ActivityCompat.requestPermissions(
                            this@ActVoiceBoxSetting,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            REQUEST_PERMISSION_LOCATION
                        )
                    } else if (!isLocationEnable(this@ActVoiceBoxSetting)) {
                        setLocationService()
                    }
                }
            }
        }

        // No readiness check here; the answer comes back as a DEVICE_ID_FOUND broadcast, which
        // then drives the device-code request.
        btnGetDeviceId.setClick {
            getBleDeviceId()
        }

        btnLogin.setClick {
            // openLogin returns an int status synchronously, while login success or failure comes
            // later through the callback.
            val result = IFlyHome.openLogin(object : IFlyHomeLoginCallback {
                override fun onLoginFailed(type: Int, error: Throwable?) {
                    log("onLoginFailed(type = $type, error = $error)")
                }

                override fun onLoginSuccess() {
                    log("onLoginSuccess")
                }

                override fun openNewPage(tag: String): Boolean {
                    log("openNewPage: $tag")
                    // Registers the activity's webView with the SDK for this page and keeps the
                    // returned tag for the lifecycle calls in onResume and onPause.
                    webViewTag = IFlyHome.register(webView,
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

            log("login result = ${result}")

            // Only 0 and -2 get specific messages; every other status shows the same generic tip.
            when (result) {
                0 -> SnackbarExtUtils.showTipView("请先初始化 SDK")
                -2 -> SnackbarExtUtils.showTipView("登录方式错误")
                else -> SnackbarExtUtils.showTipView("other")
            }
        }
    }

    /**
     * Stays null until the login flow opens a page, so onResume and onPause skip the SDK calls
     * before then.
     */
    var webViewTag: String? = null

    override fun onResume() {
        super.onResume()
        if (!webViewTag.isNullOrEmpty()) {
            IFlyHome.resumeWebView(webViewTag!!)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!webViewTag.isNullOrEmpty()) {
            IFlyHome.pauseWebView(webViewTag!!)
        }
    }

    private fun startBLEService() {
        val intent = Intent(this, BleService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running; the binder is delivered later
        // to serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            this@ActVoiceBoxSetting.bleService = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // If the binder is of another type, bleService stays null and the scan call below has
            // no effect.
            if (service is BleService.BleServiceBinder) {
                this@ActVoiceBoxSetting.bleService = service.service
            }
            // Auto-scan happens only if every condition already holds when binding completes;
            // otherwise the user must press Scan.
            if (hasReady()) {
                this@ActVoiceBoxSetting.startScan()
            }
        }
    }

    fun log(content: String) {
        LogUtils.d("voice-box", content)
    }

    /**
     * All three conditions are required, checked in order with short-circuit evaluation.
     */
    private fun hasReady(): Boolean {
        return BluetoothAdapter.getDefaultAdapter().isEnabled
                && isLocationEnable(this)
                && PermissionChecker.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * Either the network or the GPS provider is enough to count location as enabled.
     */
    private fun isLocationEnable(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        return networkEnabled || gpsEnabled
    }

    /**
     * Shows the system dialog asking the user to turn Bluetooth on.
     */
    private fun requestTurnOnBluetooth() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(
            intent,
            REQUEST_ENABLE_BT
        )
    }

    /**
     * Opens this app's system details page so permissions can be granted by hand.
     */
    private fun requestLocationPermissionInSettings() {
        val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", applicationContext.packageName, null)
        mIntent.data = uri
        startActivityForResult(
            mIntent,
            REQUEST_PERMISSION_LOCATION_IN_SETTINGS
        )
    }

    /**
     * Opens the system location settings so the user can enable a provider.
     */
    private fun setLocationService() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS)
    }

    private fun stopScan() {
        bleService?.stopScan()
    }

    private fun startScan() {
        bleService?.startScan()
    }

    /**
     * Sent as a started-service command, not through the binder; the outcome returns as a
     * DEVICE_CONNECTED or DEVICE_CONNECT_FAILED broadcast.
     */
    private fun linkToDevice(device: BluetoothDevice) {
        val intent = Intent(this, BleService::class.java)
        intent.action = "com.lorrero.app.ui.voicebox.ble.action.CONNECT"
        intent.putExtra("extra_device", device)
        startService(intent)
    }

    /**
     * The service replies with a DEVICE_ID_FOUND broadcast carrying extra_device_id.
     */
    private fun getBleDeviceId() {
        val intent = Intent(this, BleService::class.java)
        intent.action = "com.lorrero.app.ui.voicebox.ble.action.REQUEST_DEVICE_ID"
        startService(intent)
    }

    /**
     * Failure of this setup step is reported back by a SETUP_FAILED broadcast.
     */
    fun sendDeviceCode(deviceCode: String, ssid: String, pwd: String) {
        val intent = Intent(this, BleService::class.java)
        intent.action = "com.lorrero.app.ui.voicebox.ble.action.SETUP"
        intent.putExtra("extra_device_code", deviceCode)
        intent.putExtra("extra_ssid", ssid)
        intent.putExtra("extra_password", pwd)
        startService(intent)
    }

    /**
     * Layout whose views (etWifiName, webView, the buttons) are reached through the synthetic
     * import.
     */
    override fun getLayoutId() = R.layout.act_voice_box_setting
}
