/*
 * Contract for a meeting-room device source: it receives a RoomDevice and exposes the
 * air-conditioner, light, curtain and exhaust Device entries.
 */
package cn.calterix.base.dev.handler.metting

import cn.calterix.base.data.model.airControl.Device
import cn.calterix.base.data.model.airControl.RoomDevice

/**
 * Function: 最小单位为设备的列表,
 * 作用，获取设备列表，更新设备列表
 */
interface DeviceListProvider {

    fun parseDeviceList(roomDevice: RoomDevice)

    val ACDevice: List<Device>

    val lightDevice: List<Device>

    val curtainDevice: Device
    val airExhaustDevice: Device

}
