package cn.calterix.base.data.model

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 可视对讲报警消息
 * */
class VisitorAlarm : Serializable {
    var alarmType: String? = null
    var pictureVoList: List<PictureVoListBean>? = null
    var createBy: String? = null
    var desc: String? = null
    var deviceSerial: String? = null
    var enterpriseId: String? = null
    var pictureList: String? = null
    var pictureUrl: String? = null
    var ts: Long = 0
    var homeId: String? = null
    var homeName: String? = null
    var timeString: String = ""
    var hourString: String = ""
    var validateCode: String? = ""

    val day: String
        get() {
            // Filled lazily on first read; one call sets both timeString and hourString.
            if (timeString.isEmpty()) initDateString()
            return timeString
        }

    private fun initDateString() {
        val now = Calendar.getInstance()
        val temp = Calendar.getInstance()
        temp.timeInMillis = ts
        val refreshTimeString: String
        // Year and day of year of ts against those of now and of the day before, so Dec 31 is
        // "昨天" on Jan 1 and the same date a year back is not "今天". Any other day falls back to
        // the day of month, like "15日".
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val isDayOf = { c: Calendar ->
            c[Calendar.YEAR] == temp[Calendar.YEAR] && c[Calendar.DAY_OF_YEAR] == temp[Calendar.DAY_OF_YEAR]
        }
        refreshTimeString = if (isDayOf(now)) "今天"
        else if (isDayOf(yesterday)) "昨天" else "${temp[Calendar.DAY_OF_MONTH]}日"
        timeString = refreshTimeString + sdf.format(temp.time)
        hourString = hourSdf.format(temp.time)
    }

    @Suppress("unused")
    val hour: String
        get() {
            if (hourString.isEmpty()) initDateString()
            return hourString
        }

    /**
     * Compares full day labels, so both alarms must resolve to the same prefix, weekday and month.
     */
    fun isSameDay(alarm: VisitorAlarm): Boolean {
        return alarm.day == day
    }

    class PictureVoListBean : Serializable {
        var id: String? = null
        var url: String? = null
    }

    companion object {
        val sdf = SimpleDateFormat("-EEEE MM月", Locale.CHINA)
        val hourSdf = SimpleDateFormat("HH:mm", Locale.CHINA)
    }
}
