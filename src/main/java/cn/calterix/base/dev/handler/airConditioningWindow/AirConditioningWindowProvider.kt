package cn.calterix.base.dev.handler.airConditioningWindow

import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

/**
 * 远程轨道窗/远程空调窗：
 */
interface AirConditioningWindowProvider: AttrProvider {

    /**
     * 获取空调开关
     * 开/关
     */
    fun obtainAircSw(): DeviceAttrBeanItem?

    /**
     * 获取窗户开关->如果是远程轨道窗：带自动功能
     * 自动/开/关
     */
    fun obtainWindowSta(): DeviceAttrBeanItem?

    /**
     * 获取当前的房间温度
     */
    fun obtainRoomTemp():  DeviceAttrBeanItem?

    /**
     * 获取设置房间温度
     */
    fun obtainAircSetTemp():  DeviceAttrBeanItem?

    /**
     * 获取的空调模式
     * 制冷/自动/送风/除湿/制热
     */
    fun obtainAircMode():  DeviceAttrBeanItem?

    /**
     * 获取的空调风速
     */
    fun obtainAircWindSpeed():  DeviceAttrBeanItem?

    /**
     * 获取铜管温度传感器故障状态
     */
    fun obtainCopperPipeNtcFaultSta(): DeviceAttrBeanItem?

    /**
     * 获取空气温度传感器故障状态
     */
    fun obtainAirPipeNtcFaultSta(): DeviceAttrBeanItem?

    /**
     * 获取室内温度传感器故障状态
     */
    fun obtainRoomNtcFaultSta(): DeviceAttrBeanItem?

}
