/*
 * Returns true for a property change whose deviceAttrKey equals that of the provider's left
 * safe-box status attribute.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class LeftBoxTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * The provider is asked on every check, so a changed attribute from it takes effect without
     * rebuilding this trigger.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainLeftSafeBoxStaAttr()?.deviceAttrKey == data.deviceAttrKey

}
