/*
 * Holds a room's details, devices, scene buttons and sensor values as immutable data with
 * generated equals and copy.
 */
package cn.calterix.base.data.model.room

/**
 * Every property has a default, so a bare RoomDetailBeanII() is valid.
 */
data class RoomDetailBeanII(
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
    val sceneButtonList: List<SceneButton> = listOf(),
    val sceneNumber: String = ""
)
