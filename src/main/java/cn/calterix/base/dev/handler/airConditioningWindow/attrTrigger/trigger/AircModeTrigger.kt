/*
 * Reports a trigger when a device property change carries the same attribute key as the provider's
 * obtainAircMode item.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *空调模式 - 模式触发器
 */
class AircModeTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // This is fetched on every check, so it uses the provider's current item rather than one
        // held since construction.
        val item = attrProvider.obtainAircMode()
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
