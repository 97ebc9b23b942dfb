/*
 * Wraps device service calls as LiveData resources. Two sync methods call the inherited
 * invokeService with a fixed service identifier and a JSON payload, with null product keys or
 * device names turned into empty strings by orEmpty. For example, a light mode with modeId 3 sends
 * {"modeId":3}. A third method wraps a repository rename request in simpleEmit.
 */
package com.lorrero.app.ui.room.common

import android.app.Application

import androidx.lifecycle.LiveData

import cn.calterix.base.data.model.entrydoor.SetNameBean
import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.repository.AliRepository
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm

import com.lorrero.app.ui.room.tree.LightModeBean

class DeviceAttrSyncViewMode(context: Application) : DevVm() {

    /**
     * 同步门禁面板用户信息
     */
    fun syncEntranceDoorUserInfor(device: CommonlyUsedDevice): LiveData<out Resource<InvokeServiceBean>> =
        invokeService(
            device.productKey.orEmpty(), device.deviceName.orEmpty(),
            SERVICE_REFRESH_ENTRANCE_DOOR_USERINFOR, "{}"
        )

    /**同步光照模式设备内容*/
    fun syncLightModeContent(
        device: CommonlyUsedDevice,
        lightMode: LightModeBean
    ): LiveData<out Resource<InvokeServiceBean>> = invokeService(
        device.productKey.orEmpty(),
        device.deviceName.orEmpty(),
        SERVICE_REFRESH_LIGHT_MODE_CONTENT,
        """{"modeId":${lightMode.modeId}}"""
    )

    /**
     * Unlike the sync methods, this goes through simpleEmit and the repository's room service
     * instead of invokeService.
     */
    fun setCircuitName(deviceId: String, nickName: String): LiveData<out Resource<SetNameBean>> =
        simpleEmit {
            AliRepository.roomService
                .setCircuitName(deviceId, nickName)
        }
}

/**
 * Service identifiers that the sync methods above pass as the identifier argument of
 * invokeService.
 */
const val SERVICE_REFRESH_ENTRANCE_DOOR_USERINFOR = "refreshUserInfor"
    const val SERVICE_REFRESH_LIGHT_MODE_CONTENT = "refreshModeContent"
