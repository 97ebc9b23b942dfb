package cn.calterix.base.dev.handler.airConditioningWindow

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView
import cn.calterix.base.dev.handler.tvStand.base.trigger.OnTriggerListener

/**
 * 远程轨道窗/远程空调窗：  AirConditioningWindow
 */
interface AirConditioningWindowView : BaseDeviceView<AirConditioningWindowProvider>,
        OnTriggerListener<AirConditioningWindowProvider> {

    /**
     * 空调电源更新
     */
    fun onUpdateAircSw(attrValue: String)

    /**
     * 窗户更新
     */
    fun onUpdateWindowSta(attrValue: String)

    /**
     * 当前的房间温度更新
     */
    fun onUpdateRoomTemp(attrValue: String)

    /**
     * 设置房间温度更新
     */
    fun onUpdateAircSetTemp(attrValue: String)

    /**
     * 空调模式更新
     */
    fun onUpdateAircMode(attrValue: String)

    /**
     * 空调风速更新
     */
    fun onUpdateAircWindSpeed(attrValue: String)

    /**
     * 铜管温度传感器故障状态更新
     */
    fun onUpdateCopperPipeNtcFaultSta(attrValue: String)

    /**
     * 空气温度传感器故障状态更新
     */
    fun onUpdateAirPipeNtcFaultSta(attrValue: String)

    /**
     * 室内温度传感器故障状态更新
     */
    fun onUpdateRoomNtcFaultSta(attrValue: String)


}
