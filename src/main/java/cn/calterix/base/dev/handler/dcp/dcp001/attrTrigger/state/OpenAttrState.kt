/*
 * Handles a change to the open attribute by copying the new value into the provider's open item
 * and then passing it to the view.
 */
package cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp001.DcpAttrProvider001
import cn.calterix.base.dev.handler.dcp.dcp001.DcpView001
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class OpenAttrState(view: DcpView001, attrProvider: DcpAttrProvider001) :
    BaseAttrState<DcpView001, DcpAttrProvider001>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // When obtainOpenAttr returns null, nothing is stored, but the view is still updated.
        attrProvider.obtainOpenAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateOpenAttr(data.deviceAttrValue)
    }
}
