/*
 * Reports a trigger when a changed property's deviceAttrKey equals the key of the attribute from
 * obtainYgTripTimeLeft.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class YgTripTimeLeftTrigger(attrProvider: WardrobeAttrProvider) : BaseAttrTrigger<WardrobeAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // A null attribute from the provider makes the left side null, so only a null incoming key
        // matches.
        return attrProvider.obtainYgTripTimeLeft()?.deviceAttrKey == data.deviceAttrKey
    }
}
