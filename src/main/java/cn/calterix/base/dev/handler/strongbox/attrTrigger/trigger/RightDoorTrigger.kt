/*
 * Accepts a property change whose deviceAttrKey equals that of the provider's right cabinet door
 * status attribute.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class RightDoorTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * A null attribute turns the comparison into null against the change's key, true only if that
     * key is null.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainRightCabinetDoorStaAttr()?.deviceAttrKey == data.deviceAttrKey

}
