/*
 * Applies a mode change of the bound circuit to the provider's cached item, then passes it to the
 * view.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.airControl.AirControlView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class ModeState(view: AirControlView, attrProvider: AirControlProvider) :
        BaseAttrState<AirControlView, AirControlProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // If the provider finds no mode attribute, nothing is stored, but the view still gets the
        // value.
        attrProvider.obtainModeAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateModeAttr(data.deviceAttrValue)
    }

}
