/*
 * Reports a match when a changed device property carries the same attribute key as the open
 * attribute from the DcpAttrProvider001.
 */
package cn.calterix.base.dev.handler.dcp.dcp001.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.dcp.dcp001.DcpAttrProvider001
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class OpenAttrTrigger(attrProvider: DcpAttrProvider001) :
    BaseAttrTrigger<DcpAttrProvider001>(attrProvider) {

    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // When the provider has no open attribute, the left side is null and is compared with the
        // incoming key.
        return attrProvider.obtainOpenAttr()?.deviceAttrKey == data.deviceAttrKey
    }
}
