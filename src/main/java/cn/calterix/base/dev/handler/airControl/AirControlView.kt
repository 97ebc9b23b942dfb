/*
 * Callbacks through which an air-control circuit's state reaches the UI. Two callbacks take the
 * whole provider; the others each carry one attribute's new raw string value.
 */
package cn.calterix.base.dev.handler.airControl

import cn.calterix.base.dev.handler.tvStand.base.BaseDeviceView

interface AirControlView : BaseDeviceView<AirControlProvider> {
    fun onBindDeviceStatusFinish(attrProvider: AirControlProvider)
    fun onAfterAttrChanged(attrProvider: AirControlProvider)
    fun onUpdateLoopOnlineAttr(deviceAttrValue: String)
    fun onUpdateSwitchAttr(obtainSwitchAttr: String)
    fun onUpdateModeAttr(obtainModeAttr: String)
    fun onUpdateWindSpeedAttr(obtainWindSpeedAttr: String)
    fun onUpdateTemperAttr(deviceAttrValue: String)
}
