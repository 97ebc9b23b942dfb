/*
 * Holds one alarm or event message, with each field mapped by Gson's @SerializedName to a key of
 * the same name. The hourMin property turns the ts timestamp into an "HH:mm" string. It does this
 * only on the first read, then caches the result in hourMinString, so later changes to ts show up
 * only after hourMinString is set back to null.
 */
package cn.calterix.base.data.model

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EventAlarm {

    @SerializedName("createBy")
    var createBy: Any? = null

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("deviceName")
    var deviceName: String? = null

    @SerializedName("enterpriseId")
    var enterpriseId: Any? = null

    @SerializedName("homeId")
    var homeId: String? = null

    @SerializedName("homeName")
    var homeName: String? = null

    @SerializedName("identifier")
    var identifier: String? = null

    @SerializedName("messageCentreId")
    var messageCentreId: String? = null

    @SerializedName("productKey")
    var productKey: String? = null

    @SerializedName("recordTime")
    var recordTime: String? = null

    /**
     * Epoch milliseconds; if the key is missing, it stays 0, which hourMin formats as the epoch
     * instant.
     */
    @SerializedName("ts")
    var ts: Long = 0

    // Cached "HH:mm" form of ts, filled on first read of hourMin
    var hourMinString: String? = null
    val hourMin: String
        get() {
            if (hourMinString == null) {
                val calendar: Calendar =
                    Calendar.getInstance()
                calendar.setTimeInMillis(ts)
                // The result uses the device's default time zone and a 24-hour clock, so a ts of 0
                // in a UTC zone gives "00:00".
                hourMinString =
                    SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.time)
            }
            return hourMinString ?: ""
        }
}
