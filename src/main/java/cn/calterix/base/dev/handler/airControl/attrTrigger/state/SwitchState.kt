/*
 * Applies a switch change of the bound circuit to the provider's cached item and then to the view.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.airControl.AirControlView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class SwitchState(view: AirControlView, attrProvider: AirControlProvider) :
        BaseAttrState<AirControlView, AirControlProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // This updates the same object obtainSwitchAttr returns. When that lookup is null, only
        // the view call below runs.
        attrProvider.obtainSwitchAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateSwitchAttr(data.deviceAttrValue)
    }
}
