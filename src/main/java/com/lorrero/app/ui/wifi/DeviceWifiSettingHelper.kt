/*
 * Reads the state of the phone's current Wi-Fi link for batch device configuration. It checks
 * whether network location is on, whether Wi-Fi is connected, whether the link is on the 5 GHz
 * band, the SSID and BSSID, and whether the SSID marks a voice-box access point. The SSID lookup
 * tries WifiManager first. It falls back to ConnectivityManager when the name comes back as the
 * unknown placeholder. Every method catches its own exceptions, prints them, and returns false,
 * null or an empty string.
 */
package com.lorrero.app.ui.wifi

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import com.blankj.utilcode.util.NetworkUtils

/**
 * 批量配置设备时候, 对Wifi 一些信息的获取
 */
class DeviceWifiSettingHelper(val context: Context) {



    companion object{
        const val WIFI_PREFIX_VOICE_BOX = "QiTe_"
    }

    /**
     * Created from the application context on first use, then shared by the 5G, SSID and BSSID
     * lookups.
     */
    private val mWifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * 是否已开启网络定位
     */
    fun isLocationEnabled() : Boolean{
        // Only the network provider is checked, so GPS being on by itself still gives false.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun isWifiConnected() : Boolean{
        return NetworkUtils.isWifiConnected()
    }

    fun isCurrentLinked5G(): Boolean{
        return try {
            // The frequency is in MHz and the range covers 4901 to 5899. So 5180 counts as 5G, and
            // 2437 does not.
            mWifiManager.connectionInfo.frequency in 4901 until 5900
        }catch (e:Exception){
            e.printStackTrace()
            false
        }
    }

    //当前连接的Wifi名称
    fun getCurrentLinkedSSID(): String?{
        try {
            var result = mWifiManager.connectionInfo.ssid
            // Quotes are stripped only when the name both starts and ends with one, and then every
            // quote goes, inner ones too. For example, "Home" becomes Home.
            if(result.startsWith("\"")){
                if(result.endsWith("\"")){
                    result = result.replace("\"", "")
                }
            }
            // WifiManager reports this placeholder when it cannot give the name, so the name is
            // looked up through ConnectivityManager instead.
            if(result == "<unknown ssid>"){
                var tempSSID: String? = null
                val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // The bounds make this run only on API 26. It takes the name from the active
                // network's extra info when that network is Wi-Fi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    try {
                        tempSSID = manager.activeNetworkInfo?.let { networkInfo ->
                            when (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                                true -> networkInfo.extraInfo.replace("\"", "")
                                else -> null
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                // This second lookup runs only when the first found nothing; the name is read from
                // the Wi-Fi transport info and any failure leaves the name null.
                if(tempSSID.isNullOrEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    manager.activeNetwork?.let {
                        manager.getNetworkCapabilities(it)?.let { networkCapabilities ->
                            if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                                try {
                                    // Below API 29 there is no transport info to read, so the name
                                    // stays null.
                                    val wifiInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) networkCapabilities.transportInfo as? WifiInfo else null
                                    tempSSID  = wifiInfo?.ssid?.replace("\"", "")?.takeIf { it != "<unknown ssid>" }
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
                // If both lookups found nothing, the method returns null rather than the
                // placeholder.
                result = tempSSID
            }
            return  result
        }catch (e: Exception){
            e.printStackTrace()
            return null
        }
    }

    fun getCurrentLinkedBSSID(): String? {
        return try {
            // If this throws, the method returns an empty string, not null.
            mWifiManager.connectionInfo.bssid
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun isQiTeVoiceBoxAP(): Boolean{
        val currentConnectedSSID = getCurrentLinkedSSID()
        if(!currentConnectedSSID.isNullOrEmpty()){
            // The match is case-sensitive, so "QiTe_01" gives true and "qite_01" gives false. A
            // null or empty SSID gives false.
            return currentConnectedSSID.startsWith(WIFI_PREFIX_VOICE_BOX)
        }
        return false
    }
}
