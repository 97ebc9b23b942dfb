/*
 * Decides whether a property change belongs to the right switch by comparing the change's key with
 * the key of the provider's right switch attribute.
 */
package cn.calterix.base.dev.handler.dcp.dcp004.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp004.DcpAttrProvider004
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class RightSwitchAttrTrigger(attrProvider: DcpAttrProvider004): BaseAttrTrigger<DcpAttrProvider004>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // With no right switch attribute the left side is null, so a non-null incoming key never
        // matches.
        return attrProvider.obtainRightSwitchAttr()?.deviceAttrKey == data.deviceAttrKey
    }
}
