/*
 * Holds the state for the "more" screens on top of DeviceModel and wraps three roomService calls.
 * The fields are filled by other code and read by views; for example, the light footer reads
 * lightModeList and device. eventIdentifiers and eventSwitch go through request with isDialog set
 * and hand back the whole Response. editCommonUseDevice uses msgRequest and yields only a String
 * message.
 */
package com.lorrero.app.ui.more

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.CommonUseParam
import cn.calterix.base.data.model.EventPage
import cn.calterix.base.data.model.EventSwitch
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.msgRequest
import com.lorrero.app.ui.base.DeviceModel
import com.lorrero.app.ui.room.tree.LightModeBean

class MoreModel : DeviceModel() {
    /**
     * This stays null until it is filled, and the light footer leaves its list unchanged while it
     * is null.
     */
    var lightModeList: ArrayList<LightModeBean>? = null
    var device: CommonlyUsedDevice? = null
    /**
     * roomList and roomListItem start empty rather than null, so readers can iterate them without
     * null checks.
     */
    var roomList: List<String> = ArrayList()
    var roomListItem: List<RoomListBeanItem> = ArrayList()

    fun eventIdentifiers(
        homeId: String,
        deviceId: String
    ): LiveData<Response<EventPage<EventSwitch>>> {
        // The identity change hands the whole Response to the caller. isDialog = true requests a
        // loading indicator.
        return request(isDialog = true, change = { it }) {
                AliRepository.roomService.eventIdentifiers(homeId, deviceId)
            }
    }

    fun eventSwitch(
        homeId: String,
        deviceId: String,
        identifier:String,
        eventName:String,
        flag: String
    ): LiveData<Response<out Any>> {
        // This follows the same pattern as eventIdentifiers, and the out Any type lets any
        // response body pass through unchanged.
        return request(isDialog = true, change = { it }) {
                AliRepository.roomService.eventSwitch(homeId, deviceId,identifier,eventName,flag)
            }
    }

    fun editCommonUseDevice(
        param: CommonUseParam
    ): LiveData<String> {
        // Unlike the two calls above, this passes no isDialog flag and returns a message String
        // instead of the Response.
        return msgRequest {
                AliRepository.roomService.editCommonUseDevice(param)
            }
    }

}
