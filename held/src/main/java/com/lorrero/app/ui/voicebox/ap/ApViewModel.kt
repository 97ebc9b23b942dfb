package com.lorrero.app.ui.voicebox.ap

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.Response
import cn.calterix.base.data.model.ifly.DeviceCode
import cn.calterix.base.data.model.ifly.IFlyOSToken
import cn.calterix.base.data.model.room.RoomListBeanItem
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.ext.BasicViewModel
import cn.calterix.base.ext.dataRequest

/**
 * Holds the pairing flags and wraps each service call as LiveData.
 */
class ApViewModel : BasicViewModel() {

    // 是否连上wifi
    var isWifi = false

    //是否连上设备
    var isConnected = false


    //用户code
    var authCode = ""

    var currentItem = 0

    //家庭信息列表
    var rooms: List<RoomListBeanItem> = mutableListOf<RoomListBeanItem>()

    /**
     * 获取家庭列表
     */
    fun queryFamilyList(
        id: String,
        floor: String
    ): LiveData<List<RoomListBeanItem>> =
        dataRequest {
            AliRepository.roomService.getRoomList(id, floor)
        }


    /**
     *获取SDK自定义Token
     */
    fun getSDKCustomToken(homeId: String): LiveData<IFlyOSToken> {
        return dataRequest {
            AliRepository.iFlyService.getSDKCustomToken(homeId)
        }
    }

    fun deviceConfirm(
        userCode: String,
        homeId: String,
        deviceId: String
    ): LiveData<Response<*>> =
        request(false, { it }) {
            // The identity mapper passes the Response through whole, so the caller reads its
            // status, not just the data.
            AliRepository.iFlyService.deviceConfirm(userCode, homeId, deviceId)
        }

    /**
     * 获取设备授权码
     */
    fun getDeviceCode(deviceId: String): LiveData<Response<DeviceCode>> {
        return request(false, { it }) {
            // Same identity mapping as deviceConfirm, so the caller gets the full Response around
            // DeviceCode.
            AliRepository.iFlyService.getDeviceCode(deviceId)
        }
    }

    /**
     * 绑定设备
     */
    fun bindDeviceToHome(
        clientId: String,
        deviceId: String,
        homeId: String,
        roomId: String? = null
    ): LiveData<Response<*>> =
        request(false, { it }) {
            // roomId defaults to null and is forwarded as is when no room is given.
            AliRepository.iFlyService.bindDeviceToHome(clientId, deviceId, homeId, roomId)
        }

}
