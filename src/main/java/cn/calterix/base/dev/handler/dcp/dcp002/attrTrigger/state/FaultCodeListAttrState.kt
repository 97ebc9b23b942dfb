/*
 * Copies an incoming property change's value onto the provider's fault-code-list attribute so
 * later reads see it, and leaves the view alone; when the provider holds no such attribute, the
 * change is dropped.
 */
package cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp002.DcpAttrProvider002
import cn.calterix.base.dev.handler.dcp.dcp002.DcpView002
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class FaultCodeListAttrState(view: DcpView002, attrProvider: DcpAttrProvider002) :
    BaseAttrState<DcpView002, DcpAttrProvider002>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainFaultCodeListAttr()?.apply {
            deviceAttrValue = data.deviceAttrValue
        }
    }
}
