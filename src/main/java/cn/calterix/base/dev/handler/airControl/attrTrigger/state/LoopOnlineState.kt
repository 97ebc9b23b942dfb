/*
 * Applies an online-status change of the bound circuit, first to the provider's cached attribute
 * and then to the view.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.airControl.AirControlView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class LoopOnlineState(
        view: AirControlView,
        attrProvider: AirControlProvider
) : BaseAttrState<AirControlView, AirControlProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // This writes into the shared cached item, so later obtainLoopOnLineAttr calls return the
        // new value. It is skipped when the attribute is missing.
        attrProvider.obtainLoopOnLineAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateLoopOnlineAttr(data.deviceAttrValue)
    }

}
