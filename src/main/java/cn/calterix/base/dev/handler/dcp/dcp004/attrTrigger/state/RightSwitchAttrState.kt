/*
 * Applies a right-switch property change: it stores the new value on the provider's right switch
 * attribute, then tells the view to redraw it.
 */
package cn.calterix.base.dev.handler.dcp.dcp004.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp004.DcpAttrProvider004
import cn.calterix.base.dev.handler.dcp.dcp004.DcpView004
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class RightSwitchAttrState(view: DcpView004, attrProvider: DcpAttrProvider004) :
    BaseAttrState<DcpView004, DcpAttrProvider004>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainRightSwitchAttr()?.let {
            it.deviceAttrValue = data.deviceAttrValue
        }
        // This runs even when the provider has no right switch attribute, so the view still gets
        // the new value.
        view.onUpdateRightSwitchAttr(data.deviceAttrValue, attrProvider)
    }
}
