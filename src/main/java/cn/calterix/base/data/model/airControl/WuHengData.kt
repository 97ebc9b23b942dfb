/*
 * Holds one air-control device's ids, status, set humidity and temperature and switch value, plus
 * nullable averaged readings that the two derived properties turn into display text.
 */
package cn.calterix.base.data.model.airControl

import android.text.TextUtils
import java.util.Locale

data class WuHengData(
        val deviceId: String,
        val deviceName: String,
        val deviceStatus: String,
        val homeId: String,

        val humidityAvg : String?,

        val productKey: String,
        val roomId: String,
        val settingHumidity: Int,
        val settingTemperature: Int,
        val sw: Int,

        val temperatureAvg : String?
){
    // Empty values and the literal text "null" are shown as "--"
    val tempAvg: String
        get() = if (TextUtils.isEmpty(temperatureAvg)) "--" else if (temperatureAvg!!.lowercase(Locale.ROOT) == "null") "--" else temperatureAvg
    /**
     * Lowercasing with Locale.ROOT means "NULL" or "Null" also become "--", while "45" passes
     * through unchanged.
     */
    val humidAvg: String
        get() = if (TextUtils.isEmpty(humidityAvg)) "--" else if (humidityAvg!!.lowercase(Locale.ROOT) == "null") "--" else humidityAvg
}
