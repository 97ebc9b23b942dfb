/*
 * Picks and builds an attribute provider for a device from a JSON asset chosen by dcpNum. The
 * first request for a dcpNum reads and parses its asset and caches the resulting ConfigMode, and
 * later requests reuse it. The first device entry whose productName is a prefix of the device's
 * productName names the provider class. That class is created reflectively through its constructor
 * that takes a single CommonlyUsedDevice.
 */
package cn.calterix.base.dev.handler.tvStand.base.dcp.attrModelConfig

import android.content.Context

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

object AttrModelConfig {
    private var configModeMap: MutableMap<String,ConfigMode> = mutableMapOf()
    private val configFile = "Config.json"

    @Suppress("UNCHECKED_CAST")
    fun <P : AttrProvider>loadAttrProvider(context: Context,dcpNum:String, device: CommonlyUsedDevice):P? {
        try {
            if (!configModeMap.containsKey(dcpNum)) {
                configModeMap[dcpNum] = loadConfig(context,dcpNum)
            }
            val configMode = configModeMap[dcpNum] ?: return null
            // A file whose dcpNum differs, ignoring case, is still cached, so every later call for
            // that dcpNum returns null.
            if(!configMode.dcpNum.equals(dcpNum,true))return null

            configMode.attrModeItem.forEach {
                it.deviceInfoList.forEach { deviceInfo ->
                    if (device.productName.startsWith(deviceInfo.productName)) {
                        val cls = Class.forName(it.attrProviderName)
                        val constructor =
                            cls.getConstructor(CommonlyUsedDevice::class.java)
                        val p = constructor.newInstance(device) as P
                        return p
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun loadConfig(context: Context,dcpNum: String): ConfigMode {
        // For a dcpNum of "ABC", the asset opened is "abcConfig.json".
        val json = context.assets.open(dcpNum.lowercase(Locale.getDefault()) + configFile).use { inputStream ->
            val lenght = inputStream.available()
            val buffer = ByteArray(lenght)
            inputStream.read(buffer)
            String(buffer, charset("utf8"))
        }
        val configMode: ConfigMode = Gson().fromJson(json, object : TypeToken<ConfigMode>() {}.type)
        return configMode
    }
}
