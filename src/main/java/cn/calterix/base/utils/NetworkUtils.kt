/*
 * Reports whether a Wi-Fi or mobile connection is up, in two ways: isAvailable scans every network
 * entry, and isWifiConnected looks only at the active network.
 */
package cn.calterix.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.ContextCompat
import cn.calterix.base.base.BaseApplication
import com.blankj.utilcode.util.Utils

object NetworkUtils {

    /**
     * 判断网络是否可用
     */
    fun isAvailable(): Boolean {
        // A missing ConnectivityManager is treated as being online.
        val connectivityManager = ContextCompat.getSystemService(
            BaseApplication.appContext,
            ConnectivityManager::class.java
        ) ?: return true

        var isWifiValid = false
        var isMobileValid = false
        // Types are matched by their name strings, so networks of any other type never count as
        // available.
        for (networkInfo in connectivityManager.allNetworkInfo) {
            if (networkInfo.typeName == "WIFI" && networkInfo.isConnected) {
                isWifiValid = true
            }
            if (networkInfo.typeName == "MOBILE" && networkInfo.isConnected) {
                isMobileValid = true
            }
        }
        return isWifiValid || isMobileValid
    }

    fun isWifiConnected(): Boolean {
        val cm = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = cm.activeNetworkInfo
        // True only when an active network exists and its type is Wi-Fi.
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
    }
}
