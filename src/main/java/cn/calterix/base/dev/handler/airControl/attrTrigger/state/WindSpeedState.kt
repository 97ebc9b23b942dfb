/*
 * Applies a wind-speed change of the bound circuit to the provider's cached item and then to the
 * view.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.airControl.AirControlView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class WindSpeedState(view: AirControlView, attrProvider: AirControlProvider) :
        BaseAttrState<AirControlView, AirControlProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The raw value, such as "2", is stored as received. A missing attribute skips only this
        // store.
        attrProvider.obtainWindSpeedAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateWindSpeedAttr(data.deviceAttrValue)
    }
}
