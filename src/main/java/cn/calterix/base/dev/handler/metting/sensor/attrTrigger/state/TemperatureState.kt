/*
 * Applies a temperature change. It writes the new string into the provider's cached temperature
 * item, skipped when none is found, then forwards the same string to the view.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class TemperatureState(view: SensorView, attrProvider: SensorAttrProvider) :
    BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTemperatureAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // Reached in every case, including a null lookup, so the view can show values the provider
        // does not hold.
        view.onUpdateTemperatureAttr(data.deviceAttrValue)
    }
}
