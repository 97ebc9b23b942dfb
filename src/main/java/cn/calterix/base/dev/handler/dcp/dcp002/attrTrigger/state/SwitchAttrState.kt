/*
 * Stores a property change's value on the provider's switch attribute, then hands that value and
 * the provider to the view so it can redraw.
 */
package cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp002.DcpAttrProvider002
import cn.calterix.base.dev.handler.dcp.dcp002.DcpView002
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class SwitchAttrState(view: DcpView002, attrProvider: DcpAttrProvider002) :
    BaseAttrState<DcpView002, DcpAttrProvider002>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainSwitchAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
        // Runs even when the provider has no switch attribute, so the view still receives the raw
        // value.
        view.onUpdateSwitchAttr(data.deviceAttrValue, attrProvider)
    }

}
