/*
 * Holds one immutable snapshot of a home page, with location, counts, sensor readings, scene
 * buttons and commonly used devices, and implements ToJson.
 */
package cn.calterix.base.data.model.home

import cn.calterix.base.data.json.ToJson
import cn.calterix.base.data.model.room.EnvirSensorValue
import cn.calterix.base.data.model.room.SceneButton

/**
 * Every property has a default, so HomePageBeanII() builds an empty instance. Counts and
 * temperature are kept as strings, and excuteSceneName is typed Any with a plain Any() as its
 * default.
 */
data class HomePageBeanII(
    val address: String = "",
    val cityId: String = "",
    val cityName: String = "",
    val commonlyUsedDeviceList: List<CommonlyUsedDevice> = listOf(),
    val deviceNumber: String = "",
    val districtId: String = "",
    val districtName: String = "",
    val envirSensorValue: EnvirSensorValue = EnvirSensorValue(),
    val excuteSceneName: Any = Any(),
    val homeName: String = "",
    val provinceId: String = "",
    val provinceName: String = "",
    val safetyStatus: String = "",
    val sceneButtonList: List<SceneButton> = listOf(),
    val sceneNumber: String = "",
    val temp: String = "",
    val text: String = ""
) :ToJson
