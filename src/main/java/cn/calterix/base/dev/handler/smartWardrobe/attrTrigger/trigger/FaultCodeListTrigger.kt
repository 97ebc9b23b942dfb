/*
 * Tells whether a device property change targets the FaultCodeList attribute.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class FaultCodeListTrigger(attrProvider: WardrobeAttrProvider) :
    BaseAttrTrigger<WardrobeAttrProvider>(attrProvider) {
    /**
     * Keys are compared with ==, so a null from obtainFaultCodeList() matches only a change whose
     * key is null too.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainFaultCodeList()?.deviceAttrKey == data.deviceAttrKey
    }
}
