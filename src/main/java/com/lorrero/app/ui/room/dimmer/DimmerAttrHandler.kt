/*
 * Turns a device's flat attribute list into per-loop brightness and light-switch item lists,
 * bounded by the loop count the device reports.
 */
package com.lorrero.app.ui.room.dimmer

import cn.calterix.base.data.model.room.DeviceAttrBean
import cn.calterix.base.data.model.room.DeviceAttrBeanItem

const val DEVICE_KEY_BRIGHTNESS = "Brightness"

const val DEVICE_KEY_LightSwitch = "LightSwitch"

private const val DEVICE_KEY_ACTIVE_LOOP_NUM = "ActiveLoopCnt"

class DimmerAttrHandler {
    var deviceAttrBean: DeviceAttrBean? = null

    var loopCount: Int = 0
        private set

    var brightnessList: List<DeviceAttrBeanItem> = arrayListOf()
        private set

    var lightSwitchList: List<DeviceAttrBeanItem> = arrayListOf()
        private set



    /**
     * Order matters: loopCount must be set before the lists are built, because getAttrItemList
     * iterates from 0 until loopCount over the stored bean.
     */
    fun transform(deviceAttrBean: DeviceAttrBean) {
        this.deviceAttrBean = deviceAttrBean
        loopCount = getLoopCount(deviceAttrBean)
        brightnessList = transformBrightnessList()
        lightSwitchList = transformLightSwitch()
    }

    /**
     * Reads the loop count from the ActiveLoopCnt attribute, 0 if absent
     */
    private fun getLoopCount(deviceAttrBean: DeviceAttrBean): Int {
        deviceAttrBean.forEach {
            if (it.deviceAttrKey.equals(DEVICE_KEY_ACTIVE_LOOP_NUM)) {
                // The first matching entry wins; a value that is not an integer string makes toInt
                // throw NumberFormatException.
                return it.deviceAttrValue.toInt()
            }
        }
        return 0
    }

    /**
     * 构造以Brightness开头，序号为0至activeLoopCnt-1的亮度信息
     */
    private fun transformBrightnessList(): List<DeviceAttrBeanItem> {
        return getAttrItemList(DEVICE_KEY_BRIGHTNESS)
    }

    /**
     * 构造以LightSwitch开头，序号为0至activeLoopCnt-1的开关属性信息
     */
    private fun transformLightSwitch(): List<DeviceAttrBeanItem> {
        return getAttrItemList(DEVICE_KEY_LightSwitch)
    }

    private fun getAttrItemList(deviceAttrKey: String): List<DeviceAttrBeanItem> {
        val list = arrayListOf<DeviceAttrBeanItem>()
        // Example: loopCount 2 and key Brightness collect Brightness0 and then Brightness1 in
        // index order; Brightness2 is ignored, and loopCount 0 yields an empty list.
        for (index in 0 until loopCount) {
            deviceAttrBean?.forEach {
                if (it.deviceAttrKey == deviceAttrKey + index) {
                    list.add(it)
                }
            }
        }
        return list
    }
}
