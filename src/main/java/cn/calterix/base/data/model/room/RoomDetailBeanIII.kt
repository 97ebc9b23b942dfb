/*
 * Repeats the room fields of RoomDetailBeanII and adds circuitDevices, type and two nullable
 * objects, all in one immutable data class.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.home.CommonlyUsedDevice

/**
 * Only circuitDevices has no default and must always be passed; the two nullable fields default to
 * null, not to empty objects.
 */
data class RoomDetailBeanIII(
    val circuitDevices: List<CommonlyUsedDevice>,
    val deviceList: List<Device> = listOf(),
    val deviceMap: DeviceMap = DeviceMap(),
    val deviceNumber: String = "",
    val envirSensorValue: EnvirSensorValue = EnvirSensorValue(),
    val floor: Int = 0,
    val homeId: String = "",
    val homeName: String = "",
    val id: String = "",
    val isSign: String = "",
    val name: String = "",
    val type: String = "",
    val sceneButtonList: List<SceneButton> = listOf(),
    val sceneNumber: String = "",
    val wuhengAvg: WuhengAvg? = null,
    val wuhengInfo: WuhengInfo? = null
)
