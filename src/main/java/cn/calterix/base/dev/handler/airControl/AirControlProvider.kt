/*
 * Gives the handler typed access to the air-conditioner attribute items, each possibly absent, and
 * to the keys used when sending changes with setDeviceAttr.
 */
package cn.calterix.base.dev.handler.airControl

import cn.calterix.base.data.model.home.CommonlyUsedDevice
import cn.calterix.base.data.model.room.DeviceAttrBeanItem
import cn.calterix.base.dev.handler.tvStand.base.provider.AttrProvider

interface AirControlProvider : AttrProvider {

    /**
     * The handler calls this with deviceInfo before reading any attribute.
     */
    fun bindAirControl(circuitDevices: CommonlyUsedDevice)
  //获取各属性项
    fun obtainSwitchAttr(): DeviceAttrBeanItem?
    fun obtainModeAttr(): DeviceAttrBeanItem?
    fun obtainWindSpeedAttr(): DeviceAttrBeanItem?
    fun obtainTemperAttr(): DeviceAttrBeanItem?
    fun obtainLoopOnLineAttr(): DeviceAttrBeanItem?

    val switchAttrKey: String
    val modeAttrKey:String
    val windSpeedAttrKey:String
    val temperAttrKey:String
}
