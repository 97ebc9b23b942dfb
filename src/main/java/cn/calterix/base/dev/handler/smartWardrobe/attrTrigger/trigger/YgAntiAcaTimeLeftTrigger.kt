/*
 * Tells whether a device property change targets the YgAntiAcaTimeLeft attribute.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class YgAntiAcaTimeLeftTrigger(attrProvider: WardrobeAttrProvider) :
    BaseAttrTrigger<WardrobeAttrProvider>(attrProvider) {
    /**
     * Keys are compared with ==, so a null from obtainYgAntiAcaTimeLeft() matches only a change
     * whose key is null too.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainYgAntiAcaTimeLeft()?.deviceAttrKey == data.deviceAttrKey

    }
}
