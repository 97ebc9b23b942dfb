/*
 * Fetches sleep-sensor data for one device from the room service. Each method passes
 * equalDeviceName and a date to a roomService call through the inherited request helper and
 * returns the mapped result as LiveData. Callers should set equalDeviceName before calling, since
 * every query reads it.
 */
package com.lorrero.app.ui.room.sleep

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.room.SleepDate
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.utils.FormatUtils
import com.lorrero.app.ui.base.DeviceModel

class SleepSensorModel : DeviceModel() {
    /**
     * Set once at construction from FormatUtils.dateFormat(); the report methods use it only when
     * no date argument is given.
     */
    var date: String = FormatUtils.dateFormat()
    var equalDeviceName = ""

    fun getWaveAndPlot(): LiveData<SleepDate> {
        return request(true, {
            // Only the data part of the response is exposed as the SleepDate.
            it.data
        }) {
            AliRepository.roomService.getWaveAndPlot(equalDeviceName, date)
        }
    }

    fun getHRport(reportType: String = "day", date: String = this.date): LiveData<String> {
        return request(true, {
            // The response reaches the caller as raw text from string(), left for the caller to
            // parse.
            it.string()
        }) {
            AliRepository.roomService.getHRport(equalDeviceName, date, reportType)
        }
    }

    fun getBRReport(reportType: String = "day", date: String = this.date): LiveData<String> {
        return request(true, {
            it.string()
        }) {
            AliRepository.roomService.getBRReport(equalDeviceName, date, reportType)
        }
    }

    /**
     * When not supplied, onBedTime and offBedTime are passed to the service as empty strings.
     */
    fun getSleepStaticsInfor(
        reportType: String = "day",
        date: String = this.date,
        onBedTime: String = "",
        offBedTime: String = ""
    ): LiveData<String> {
        return request(true, {
            it.string()
        }) {
            AliRepository.roomService.getSleepStaticsInfor(
                equalDeviceName,
                date,
                reportType,
                onBedTime,
                offBedTime
            )
        }
    }
}
