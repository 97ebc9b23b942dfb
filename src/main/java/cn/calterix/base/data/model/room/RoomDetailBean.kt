/*
 * Describes one room with its home, floor, devices and scene buttons, every parameter defaulted so
 * partial data still builds.
 */
package cn.calterix.base.data.model.room

import cn.calterix.base.data.model.home.CommonlyUsedDevice

/**
 * deviceNumber and sceneNumber are strings kept apart from the lists, and nothing here keeps them
 * equal to the list sizes.
 */
data class RoomDetailBean(
    val deviceList: List<CommonlyUsedDevice> = ArrayList(),
    val deviceNumber: String = "",
    val floor: Int = 0,
    val homeId: String = "",
    val homeName: String = "",
    val id: String = "",
    val isSign: String = "",
    val name: String = "",
    val sceneButtonList: List<SceneButton> = ArrayList(),
    val sceneNumber: String = ""
)
