/*
 * Describes one room as an immutable value: its floor and identity, its devices, circuit devices
 * and scene buttons, and an environment sensor reading, with deviceNumber and sceneNumber held as
 * Strings.
 */
package cn.calterix.base.data.model.airControl

data class RoomDevice(
    val circuitDevices: List<CircuitDevices>,
    val deviceList: List<Device>,
    val deviceMap: DeviceMap,
    val deviceNumber: String,
    val envirSensorValue: EnvirSensorValue,
    val floor: Int,
    val homeId: String,
    val homeName: Any,
    val id: String,
    val isSign: Any,
    val name: String,
    val sceneButtonList: List<SceneButton>,
    val sceneNumber: String,
    val type: String,
    val typeStr: String
)
