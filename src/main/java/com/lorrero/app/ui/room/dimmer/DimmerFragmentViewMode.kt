/*
 * Builds dimmer commands and room-service requests, each returned as LiveData of Resource from
 * DevVm helpers. Toggle and brightness calls both serialize a DimmerRequestParams with JsonUtils
 * and invoke the lightCtrl service on the device named by the given attribute item, with the loop
 * index in LightLoop.
 */
package com.lorrero.app.ui.room.dimmer

import androidx.lifecycle.LiveData
import cn.calterix.base.data.model.BoxProperties
import cn.calterix.base.data.model.request.DimmerRequestParams
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.vm.device.DevVm
import com.ez.stream.JsonUtils

class DimmerFragmentViewMode:DevVm() {
    /**
     * 调光 开关
     * @param lightSwitch 灯开关bean对象
     * @param position  灯回路位置
     */
    fun switchState(
        lightSwitch: DeviceAttrBeanItem,
        position: Int
    ): LiveData<out Resource<InvokeServiceBean>> {
        // The request holds the target level, not the current one: a switch value of "0" sends 100
        // to turn the light on, and any other value such as "1" sends 0.
        val data = DimmerRequestParams(
            if (lightSwitch.deviceAttrValue== STATE_CLOSE_VALUE) 100 else 0,
            LightLoop = position
        )
        // Addressed by the switch item's product key and device name.
        return invokeService(
            lightSwitch.productKey,
            lightSwitch.deviceName,
            "lightCtrl",
            com.ez.stream.JsonUtils.toJson(data)
        )
    }


    fun changeBrightness(
        roundToInt: Int,
        brightness: DeviceAttrBeanItem,
        lightSwitch: DeviceAttrBeanItem,
        position: Int
    ): LiveData<out Resource<InvokeServiceBean>> {
        // The level is passed through unchanged, so 37 for loop 2 sends 37 with LightLoop 2; no
        // clamping happens here.
        val data = DimmerRequestParams(
            roundToInt,
            LightLoop = position
        )
        // Unlike switchState, this addresses the device through the brightness item's product key
        // and device name.
        return invokeService(
            brightness.productKey,
            brightness.deviceName,
            "lightCtrl",
            JsonUtils.toJson(data)
        )
    }

    /**
     * 获取盒子属性
     * @param brightness 调光属性bean对象
     */
    fun getBoxProperties(
        brightness: DeviceAttrBeanItem
    ): LiveData<out Resource<BoxProperties>> {
        // simpleEmit wraps the repository call; the device name, product key and attribute key all
        // come from the single item passed in.
        return simpleEmit {
            repository.roomService.getBoxProperties(
                brightness.deviceName,
                brightness.productKey,
                brightness.deviceAttrKey
            )
        }
    }

    /**
     * 编辑名字
     * @param id 要编辑名称的属性id
     * @param nickName 新的属性名称
     */
    fun updateNickName(
        id: String,
        nickName: String
    ) = simpleEmit {
        // Sends the attribute id and the new name to the room service as given.
        repository.roomService.editNickName(
            id,
            nickName
        )
    }
}
