/*
 * Applies a TVOC change by overwriting deviceAttrValue on the cached TVOC item. When the provider
 * has no item, nothing is stored.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class TVOCState(view: SensorView, attrProvider: SensorAttrProvider) :
    BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainTVOCAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // Runs unconditionally and after the store, so the view and the provider agree whenever an
        // item exists.
        view.onUpdateTVOCAttr(data.deviceAttrValue)
    }
}
