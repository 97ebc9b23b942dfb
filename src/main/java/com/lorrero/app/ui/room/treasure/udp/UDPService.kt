/*
 * Runs in the background holding a Wi-Fi multicast lock while UDPManager listens for UDP
 * broadcasts, and asks UDPManager to search for a gateway on every start command and again one
 * second after Wi-Fi reports connected. onCreate acquires the lock, starts receiving and registers
 * one receiver for Wi-Fi and connectivity broadcasts; onDestroy undoes each of these, so the two
 * must stay paired. A Wi-Fi disconnect is published through the shared isWifiConnected LiveData.
 * String constants for detection event types follow the class.
 */
package com.lorrero.app.ui.room.treasure.udp

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.IBinder

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 在后台查询device
 */
class UDPService : Service() {

    /**
     * Created lazily on first access in onCreate and released in onDestroy, so acquire and release
     * stay one-to-one per service instance.
     */
    private val lock: WifiManager.MulticastLock by lazy {
        (getSystemService(WIFI_SERVICE) as WifiManager)
            .createMulticastLock("test wifi")
    }

    companion object {

        /**
         * Builds an explicit intent aimed at this service class, for callers that start it.
         */
        fun getIntent(ctx: Context): Intent {
            return Intent(ctx, UDPService::class.java)
        }


        /**
         * Process-wide and starting as false; the receiver posts false to it on a DISCONNECTED
         * state, and postValue makes observers see the change later on the main thread.
         */
        val isWifiConnected = MutableLiveData<Boolean>().apply { value = false }
    }

    private val receiver: WifiReceiver by lazy {
        WifiReceiver()
    }

    /**
     * Coroutines here run on the IO dispatcher; cancelling the scope in onDestroy drops any
     * delayed gateway search still waiting.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    override fun onCreate() {
        super.onCreate()
        // 设置为前台Service
        startForeground(0, null)

        // 获取锁, 开启监听UDP广播
        lock.acquire()
        UDPManager.receive()

        // 注册wifi变化广播
        registerWifi()
        LogUtils.v("onCreate")

    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        lock.release()
        LogUtils.v("onDestroy")
        // Pairs with registerWifi in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver)
        coroutineScope.cancel("service onDestroy")
        UDPManager.close()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start request, including a sticky restart by the system, triggers a fresh gateway
        // search; START_STICKY asks the system to recreate the service if it is killed.
        UDPManager.searchGateway()
        return START_STICKY
    }

    private fun registerWifi() {
        // One filter covers five actions, but only the network state change alters anything; the
        // Wi-Fi state change is only logged and the other three reach only the action log.
        val filter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        registerReceiver(receiver, filter)
    }


    inner class WifiReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            LogUtils.v("action = $action")
            // WIFI状态改变触发
            when (action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> { // 监听wifi是打开还是关闭
                    // -1 is the default when the extra is absent, so a logged -1 means no state
                    // was supplied.
                    val wifiState = intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
                    LogUtils.v("WIFI状态 wifiState:$wifiState")
                }

                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    //监听wifi连接状态
                    val info: NetworkInfo? =
                        intent?.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
                    val detailedState = info?.detailedState
                    LogUtils.v("WIFI  info  =  $detailedState")
                    // Only CONNECTED and DISCONNECTED act; every other state, and a null info,
                    // ends with no effect.
                    when (detailedState) {
                        NetworkInfo.DetailedState.CONNECTED -> { //wifi已连接
                            onConnected()
                        }
                        NetworkInfo.DetailedState.DISCONNECTED -> {
                            // wifi断开
                            isWifiConnected.postValue(false)
                        }
                        NetworkInfo.DetailedState.CONNECTING,
                        NetworkInfo.DetailedState.AUTHENTICATING,
                        NetworkInfo.DetailedState.SCANNING,
                        NetworkInfo.DetailedState.OBTAINING_IPADDR -> {
                            // 连接中
                        }
                        NetworkInfo.DetailedState.DISCONNECTING -> {
                            // 断开中
                        }
                        NetworkInfo.DetailedState.SUSPENDED,
                        NetworkInfo.DetailedState.FAILED,
                        NetworkInfo.DetailedState.IDLE,
                        NetworkInfo.DetailedState.VERIFYING_POOR_LINK,
                        NetworkInfo.DetailedState.BLOCKED -> {
                            // 未知
                        }
                        else -> {
                        }
                    }
                }
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                    //提供有关wifi连接状态的信息
                }
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    //提供数据网络和wifi网络连接状态的广播
                }
            }
        }
    }

    /**
     * 连接上wifi, 延迟1s搜索网关
     */
    private fun onConnected() {
        // Each CONNECTED broadcast launches its own delayed search, so repeated broadcasts can
        // queue several searches.
        coroutineScope.launch {
            delay(1000)
            UDPManager.searchGateway()
        }
    }

}

/*用户触发*/
const val TYPE_IN = "enterareadetection"
const val TYPE_OUT = "exitareadetection"

/*安防触发*/
const val TYPE_INVASION = "fielddetection"
/**
 * TYPE_B and TYPE_E pair as the start and end of one motion-detection event.
 */
const val TYPE_B = "MotionDetectBegin"
const val TYPE_E = "MotionDetectEnd"
