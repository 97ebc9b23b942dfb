/*
 * Compares the change's deviceAttrKey with that of the provider's left cabinet door status
 * attribute.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class LeftDoorTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * The attribute is looked up on each call, and null from the provider matches only a null key
     * on the change.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainLeftCabinetDoorStaAttr()?.deviceAttrKey == data.deviceAttrKey

}
