/*
 * Matches a property change whose deviceAttrKey equals that of the attribute the provider returns
 * from obtainWealthGateTypeAttr.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class WealthGateTypeTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * Looked up on each check, and a null attribute matches only a change whose key is also null.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainWealthGateTypeAttr()?.deviceAttrKey == data.deviceAttrKey

}
