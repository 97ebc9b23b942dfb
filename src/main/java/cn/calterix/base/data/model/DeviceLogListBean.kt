package cn.calterix.base.data.model

import java.util.ArrayList

/**
 * 设备日记表
 * */
data class DeviceLogListBean (
    val total:Int,
    val records:Int,
    val footer:ArrayList<Any?>,
    val rows:ArrayList<DeviceLogBean>,
)
