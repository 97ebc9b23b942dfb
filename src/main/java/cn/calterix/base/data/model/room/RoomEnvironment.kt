/*
 * Immutable holder for one room's details: its devices as both a list and a map, sensor readings,
 * floor, owning home and scene buttons, with device and scene counts kept as strings.
 */
package cn.calterix.base.data.model.room

data class RoomEnvironment(
    val backgroundIcon: String,
    val deviceList: List<Device>,
    val deviceMap: DeviceMap,
    val deviceNumber: String,
    val envirSensorValue: EnvirSensorItemValue,
    val floor: Double,
    val homeId: String,
    val id: String,
    val name: String,
    val sceneButtonList: List<Any>,
    val sceneNumber: String,
    val type: String,
    val typeStr: String,
    val wuhengAvg: Any,
    val wuhengInfo: Any
)
