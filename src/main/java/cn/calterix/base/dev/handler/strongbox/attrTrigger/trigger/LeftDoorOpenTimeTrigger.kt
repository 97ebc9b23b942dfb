/*
 * Accepts a property change whose deviceAttrKey equals that of the attribute the provider gives
 * for the left door open time.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class LeftDoorOpenTimeTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * A missing attribute gives null here, so the check passes only if the change's key is null
     * too.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainLeftDoorOpenTimeAttr()?.deviceAttrKey == data.deviceAttrKey

}
