/*
 * Marks a device property change as relevant when its attribute key equals the key of the mode
 * attribute from the air-control provider.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class ModeTrigger(attrProvider: AirControlProvider):BaseAttrTrigger<AirControlProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item=attrProvider.obtainModeAttr()
        // With no mode attribute, the left side is null and matches only a null key.
        return item?.deviceAttrKey==data.deviceAttrKey
    }
}
