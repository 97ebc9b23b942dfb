/*
 * Matches a property change against the left door close-time attribute by comparing deviceAttrKey
 * values.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class LeftDoorCloseTimeTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * A null attribute from the provider yields a null key here, which equals only a null
     * deviceAttrKey on the change.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainLeftDoorCloseTimeAttr()?.deviceAttrKey == data.deviceAttrKey

}
