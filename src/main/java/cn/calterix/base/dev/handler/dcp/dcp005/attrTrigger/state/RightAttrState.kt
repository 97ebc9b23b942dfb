/*
 * Applies a right-side attribute change: onUpdateState writes the incoming deviceAttrValue into
 * the provider's right attribute, if there is one, and then passes the same value to the view.
 */
package cn.calterix.base.dev.handler.dcp.dcp005.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp005.DcpAttrProvider005
import cn.calterix.base.dev.handler.dcp.dcp005.DcpView005
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * Function: 右侧属性状态更新
 */
class RightAttrState(
    view: DcpView005,
    attrProvider: DcpAttrProvider005
) : BaseAttrState<DcpView005, DcpAttrProvider005>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // When obtainRightAttr returns null, nothing is stored, but the view below is still
        // updated.
        attrProvider.obtainRightAttr()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateRightAttr(data.deviceAttrValue)
    }
}
