/*
 * Watches connectivity-change broadcasts and tells registered observers when the phone moves
 * between Wi-Fi, mobile data and no network. activate registers this receiver on the application
 * context. Each broadcast is mapped to a NetWorkState by getConnectivityStatus, and
 * notifyObservers fires the matching callback only when that state differs from the one it last
 * stored. dispose unregisters the receiver, but only after activate has run.
 */
package cn.calterix.base.dev.handler.strongbox

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * ================================================
 * 网络状态监听器
 *
 * ================================================
 */
class NetWorkMonitorHandler(val context: Application) : BroadcastReceiver() {
    /**
     * Starts as NONE, so a first broadcast that reports no network notifies nobody; only real
     * changes reach observers.
     */
    @Volatile
    private var netWorkState: NetWorkState = NetWorkState.NONE          //当前的网络
    /**
     * Guards dispose, because unregisterReceiver throws if this receiver was never registered.
     */
    private var isActivated = false                                     //是否激活
    private val observersList: MutableList<OnNetWorkStateChanged> = ArrayList()


    /**
     * 激活
     */
    fun activate() {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application, which lives as long as the process, so the registration
        // does not depend on any Activity.
        context.registerReceiver(this, intentFilter);
        isActivated = true
    }

    /**
     * 销毁
     */
    fun dispose() {
        if (isActivated)
            context.unregisterReceiver(this)
    }


    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored, and the state is read fresh from ConnectivityManager rather
        // than from intent extras.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            notifyObservers(getConnectivityStatus(context))
        }
    }

    /**
     * 注册观察者
     *
     * @param observer
     */
    fun registerObserver(observer: OnNetWorkStateChanged) {
        // Duplicates are skipped, so an observer gets one callback per change.
        if (observersList.contains(observer)) return
        observersList.add(observer)
    }

    /**
     * 反注册观察者
     *
     * @param observer
     */
    fun unRegisterObserver(observer: OnNetWorkStateChanged) {
        if (!observersList.contains(observer)) return
        observersList.remove(observer)
    }

    private fun notifyObservers(networkState: NetWorkState) {
        if (this.netWorkState == networkState)
            return
        this.netWorkState = networkState
        when (networkState) {
            NetWorkState.WIFI -> observersList.forEach { it.onWifiConnect() }
            NetWorkState.MOBILE -> observersList.forEach { it.onMobileConnect() }
            NetWorkState.NONE -> observersList.forEach { it.onDisconnect() }
        }
    }

    companion object {
        fun getConnectivityStatus(context: Context): NetWorkState {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives NONE, and so does any other network type, for example
            // Ethernet.
            return connectivityManager.activeNetworkInfo?.let {
                when (it.type) {
                    ConnectivityManager.TYPE_WIFI -> NetWorkState.WIFI
                    ConnectivityManager.TYPE_MOBILE -> NetWorkState.MOBILE
                    else -> NetWorkState.NONE
                }
            } ?: NetWorkState.NONE
        }
    }

}
