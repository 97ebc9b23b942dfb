/*
 * Holds one air-box device's identity for its sensor history and turns a formatted date into day
 * or month average queries on the room service, each run through simpleEmit. Single-attribute
 * queries use equalDeviceAttrKey. Multi-attribute queries use the fixed PM key array instead.
 */
package com.lorrero.app.ui.room.sensor

import cn.calterix.base.ext.splash
import cn.calterix.base.ui.SimpleVM
import com.alibaba.fastjson.JSONArray

class SensorHistoryVM : SimpleVM() {

    //这个属性不为空，这时候设置的是哪个房间中的哪个空气盒子，具体是哪个属性
    lateinit var equalDeviceName: String
    lateinit var equalDeviceAttrKey: String
    /**
     * Every query below reads these fields, so calling one before all three are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productKey: String

    //查询多条属性的数据 只支持pm2.5 pm10，pm1.0
    private val multiAttr = arrayListOf("PM2.5", "PM10", "PM1.0")
    /**
     * The multi-attribute queries send these three keys in place of equalDeviceAttrKey.
     */
    private val argsArr = arrayOf("PM25", "PM10", "PM1d0")
    private val argsStr = """["PM2.5", "PM10", "PM1.0"]"""
    private val jsonArr = JSONArray().apply {
        set(0, "PM2.5")
        set(1, "PM10")
        set(2, "PM1.0")
    }


    fun dayQuery(formatDate: String) = simpleEmit {
        repository.roomService.getDayAttrAvgList(
            productKey,
            equalDeviceName,
            equalDeviceAttrKey,
            formatDate.splash
        )
    }

    fun monthQuery(formatDate: String) = simpleEmit {
        repository.roomService.getMonthAttrAvgList(
            productKey,
            equalDeviceName,
            equalDeviceAttrKey,
            formatDate.splash
        )
    }

    /**
     * Converts the date the same way as dayQuery and passes method through unchanged.
     */
    fun dayQueryMultiAttr(formatDate:String,method:String) = simpleEmit {
        repository.roomService.getDayAttrAvgListResList(productKey, equalDeviceName, formatDate.splash, method,argsArr)
    }

    fun monthQueryMultiAttr(formatDate:String,method:String) = simpleEmit {
        repository.roomService.getMonthAttrAvgListResList(productKey, equalDeviceName, formatDate.splash,method,argsArr)
    }

}
