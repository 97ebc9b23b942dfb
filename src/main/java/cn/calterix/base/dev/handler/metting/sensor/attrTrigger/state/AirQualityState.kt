/*
 * Applies an air quality change. It writes the new string into the provider's cached item,
 * skipping that step when the provider returns null, then passes the same string to the view; the
 * view is called in both cases.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class AirQualityState(
    view: SensorView,
    attrProvider: SensorAttrProvider
) : BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainAirQualityAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateAirQualityAttr(data.deviceAttrValue)
    }

}
