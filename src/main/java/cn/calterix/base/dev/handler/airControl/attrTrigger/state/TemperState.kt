/*
 * Applies a temperature change of the bound circuit to the provider's cached item and then to the
 * view.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.airControl.AirControlView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class TemperState(view: AirControlView, attrProvider: AirControlProvider) :
        BaseAttrState<AirControlView, AirControlProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The value is stored and forwarded as the raw string received, with no parsing. A missing
        // attribute skips only the store.
        attrProvider.obtainTemperAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateTemperAttr(data.deviceAttrValue)
    }
}
