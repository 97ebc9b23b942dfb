/*
 * Returns true when a property change carries the same deviceAttrKey as the right door close-time
 * attribute from the provider.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class RightDoorCloseTimeTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * With no such attribute, null is compared, matching only a change whose key is also null.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainRightDoorCloseTimeAttr()?.deviceAttrKey == data.deviceAttrKey

}
