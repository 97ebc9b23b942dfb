/*
 * Applies an HCHO change. It copies the incoming string into the provider's cached HCHO item, when
 * the provider returns one, and leaves the item untouched otherwise.
 */
package cn.calterix.base.dev.handler.metting.sensor.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.sensor.SensorAttrProvider
import cn.calterix.base.dev.handler.metting.sensor.SensorView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class HCHOState(view: SensorView, attrProvider: SensorAttrProvider) :
    BaseAttrState<SensorView, SensorAttrProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainHCHOAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // The view is notified second, so a callback that reads the provider already sees the new
        // value.
        view.onUpdateHCHOAttr(data.deviceAttrValue)
    }
}
