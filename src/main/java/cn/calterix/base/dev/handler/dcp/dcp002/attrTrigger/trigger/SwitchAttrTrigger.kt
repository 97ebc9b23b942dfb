/*
 * Matches a property change to the switch attribute by key, so the paired switch state only
 * handles changes for that key; with no switch attribute, the null key matches no non-null key.
 */
package cn.calterix.base.dev.handler.dcp.dcp002.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp002.DcpAttrProvider002
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class SwitchAttrTrigger(attrProvider: DcpAttrProvider002) :
    BaseAttrTrigger<DcpAttrProvider002>(attrProvider) {

    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainSwitchAttr()?.deviceAttrKey == data.deviceAttrKey
    }

}
