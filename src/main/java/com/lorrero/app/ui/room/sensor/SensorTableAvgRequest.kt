/*
 * Requests averaged history for one sensor attribute from the room service, reading the device's
 * product key, device name and product name from the given activity and choosing a daily or a
 * monthly query by index.
 */
package com.lorrero.app.ui.room.sensor

import cn.calterix.base.data.api.RoomService
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.room.SensorHistoryPm25Bean
import cn.calterix.base.data.repository.AliRepository

class SensorTableAvgRequest(private val index: Int,private val activity: SensorTableActivity,private val time: String,private val identifier: String){
    /**
     * Must run inside a coroutine and returns the service response as is. Index 0 calls the day
     * query and any other value calls the month query. Both pass "AVG" and the same attribute
     * list.
     */
    suspend fun invoke(): Response<SensorHistoryPm25Bean>{
        // When the identifier is "PM25" and the product name is "KCGL-0101", the attribute list is
        // PM25, PM10 and PM1d0. Otherwise it holds only the identifier.
        return if (index == 0) AliRepository.roomService.getDayAttrAvgListResList(
            activity.productKey,
            activity.deviceName,
            time,
            "AVG",
            if (identifier == "PM25" && activity.productName == "KCGL-0101") arrayOf(
                "PM25",
                "PM10",
                "PM1d0"
            ) else arrayOf(
                identifier
            )
        )
        else AliRepository.roomService.getMonthAttrAvgListResList(
            activity.productKey,
            activity.deviceName,
            time,
            "AVG",
            if (identifier == "PM25" && activity.productName == "KCGL-0101") arrayOf(
                "PM25",
                "PM10",
                "PM1d0"
            ) else arrayOf(
                identifier
            )
        )
    }
}
