/*
 * Builds sleep-report requests to the room service for one device and one date, and returns each
 * result as LiveData. The caller sets date and equalDeviceName first, and each request then reads
 * them. Most report calls go through simpleString, which turns the response body into a single
 * string value.
 */
package com.lorrero.app.ui.room.sleep

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ui.SimpleVM
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class SleepModel : SimpleVM() {
    /**
     * Both lateinit fields must be assigned before a request runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var date: String
    lateinit var equalDeviceName: String

   val data = MutableLiveData<String>()
    val childData = MutableLiveData<String>()

    fun getWaveAndPlot() =
        simpleEmit { AliRepository.roomService.getWaveAndPlot(equalDeviceName, date) }

    /**
     * The default date is read from this.date each time the method is called, so a later change to
     * date affects later calls.
     */
    fun getHRport(
        reportType: String = "day",
        date: String = this.date
    ) = simpleString { AliRepository.roomService.getHRport(equalDeviceName, date, reportType) }

    fun getBRReport(
        reportType: String = "day",
        date: String = this.date
    ) = simpleString { AliRepository.roomService.getBRReport(equalDeviceName, date, reportType) }

    /**
     * When no bed times are given, empty strings are passed on to the service unchanged.
     */
    fun getSleepStaticsInfor(
        reportType: String = "day",
        date: String = this.date,
        onBedTime: String = "",
        offBedTime: String = "",
    ) = simpleString {
        AliRepository.roomService.getSleepStaticsInfor(
            equalDeviceName,
            date,
            reportType,
            onBedTime,
            offBedTime
        )
    }

    fun simpleString(block: suspend () -> ResponseBody): LiveData<String> {
        // The liveData block runs only once an observer becomes active. It then reads the whole
        // response body into one string and emits it once.
        return liveData<String>(Dispatchers.Main) {
            val string = block().string()
            emit(string)
        }
    }

    fun notify(equalDeviceName: String) {}

}
