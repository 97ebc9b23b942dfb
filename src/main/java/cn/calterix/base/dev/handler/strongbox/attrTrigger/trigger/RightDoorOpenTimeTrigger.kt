/*
 * Matches a property change to the right door open-time attribute by equal deviceAttrKey values.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class RightDoorOpenTimeTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * The provider is consulted per call, and a null attribute matches only a change with a null
     * key.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainRightDoorOpenTimeAttr()?.deviceAttrKey == data.deviceAttrKey

}
