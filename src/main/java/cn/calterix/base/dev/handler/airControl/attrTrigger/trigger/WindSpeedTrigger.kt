/*
 * Marks a device property change as relevant when its attribute key equals the key of the
 * wind-speed attribute from the air-control provider.
 */
package cn.calterix.base.dev.handler.airControl.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airControl.AirControlProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class WindSpeedTrigger(attrProvider: AirControlProvider):BaseAttrTrigger<AirControlProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item=attrProvider.obtainWindSpeedAttr()
        // A missing wind-speed attribute matches only a null key.
        return item?.deviceAttrKey==data.deviceAttrKey
    }
}
