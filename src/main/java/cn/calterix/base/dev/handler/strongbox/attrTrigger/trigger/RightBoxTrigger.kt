/*
 * Matches a property change whose deviceAttrKey equals that of the provider's right safe-box
 * status attribute.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class RightBoxTrigger(attrProvider: StrongboxProvider) :
    BaseAttrTrigger<StrongboxProvider>(attrProvider) {
    /**
     * Queried on every check, and a null attribute makes the left side null, so only a null change
     * key would match.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean = attrProvider.obtainRightSafeBoxStaAttr()?.deviceAttrKey == data.deviceAttrKey

}
