package cn.calterix.base.dev.handler.airConditioningWindow

import cn.calterix.base.dev.handler.tvStand.base.DeviceHandler

/**
 * 主控板 -> 远程轨道窗/远程空调窗
 */
interface AirConditioningWindowHandler : DeviceHandler {

    /**
     * 设置窗户开关->如果是远程轨道窗：带自动功能
     * 自动/开/关
     */
    fun setWindowSta(attrValue:String)

    /**
     * 设置房间的温度
     */
    fun setAircSetTemp(attrValue:String)

    /**
     * 空调模式
     * 制冷/自动/送风/除湿/制热
     */
    fun setAircMode(attrValue:String)

    /**
     * 设置风速
     */
    fun setAircWindSpeed(attrValue:String)

    /**
     * 是否开启了空调电源
     */
    fun isAirCtlOpen(): Boolean

    /**
     * 获取空调模式的值
     */
    fun getAirModeValue():String

    /**
     * 空调风速是否可调
     */
    fun isAirSpeedEnable():Boolean

    /**
     * 是否支持自动窗
     */
    fun suportAutoWin():Boolean

    /**
     * 温度升
     */
    fun setAirTempJia()

    /**
     * 温度降
     */
    fun setAirTempJian()

    /**
     * 空调温度是否可调
     */
    fun isAirTempeEnable():Boolean

    /**
     * 切换--> 空调电源
     *       如果空调电源为"开" -> "关"
     *       如果空调电源为"关" -> "开"
     */
    fun exchangeAircSw()

}
