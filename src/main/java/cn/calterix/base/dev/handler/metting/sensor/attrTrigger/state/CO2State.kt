/*
 * Applies a CO2 change by writing the new string into the provider's cached CO2 item. If there is
 * no item, the write is skipped and nothing fails.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class CO2State(view: SensorView, attrProvider: SensorAttrProvider) :
    BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainCO2Attr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // Runs after the write and even when no item exists, so the view always gets the value.
        view.onUpdateCO2Attr(data.deviceAttrValue)
    }
}
