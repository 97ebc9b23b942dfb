/*
 * Applies a PM25 change. It stores the incoming string on the provider's cached PM25 item, when
 * there is one, so later reads from the provider return it.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class PM25State(view: SensorView, attrProvider: SensorAttrProvider) :
    BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainPM25Attr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // The view gets the same raw string unchanged, after the store and whether or not an item
        // was found.
        view.onUpdatePM25Attr(data.deviceAttrValue)
    }
}
