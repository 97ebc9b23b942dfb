/*
 * Tells whether a device property change targets the YgAirQuality attribute.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class YgAirQualityTrigger(attrProvider: WardrobeAttrProvider) : BaseAttrTrigger<WardrobeAttrProvider>(attrProvider) {
    /**
     * Keys are compared with ==, so a null from obtainYgAirQuality() matches only a change whose
     * key is null too.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainYgAirQuality()?.deviceAttrKey == data.deviceAttrKey
    }
}
