/*
 * Applies a humidity change in two steps. First the cached humidity item gets the new value,
 * skipped if the lookup returns null. Then the view receives it.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class HumidityState(view: SensorView, attrProvider: SensorAttrProvider) :
    BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainHumidityAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // Called without checking the provider result, so the view updates even when no cached
        // item exists.
        view.onUpdateHumidityAttr(data.deviceAttrValue)
    }
}
