package cn.calterix.base.data.model.home

import cn.calterix.base.data.model.room.SceneButton

/**
 * 获取首页信息实体类
 */
data class HomePageBean(
    val commonlyUsedDeviceList: List<CommonlyUsedDevice> = ArrayList(),
    val deviceNumber: String = "",
    val homeName: String = "",
    val homeId: String = "",
    val sceneButtonList: List<SceneButton> = ArrayList(),
    val sceneNumber: String = "",
    val provinceId: String = "",
    val provinceName: String = "",
    val cityId: String = "",
    val cityName: String = "",
    val districtId: String = "",
    val districtName: String = "",
    val address: String = "",
    val temp: String = "",
    val text: String = ""
)
