/*
 * Matches a device property change against the obtainAircWindSpeed item of the provider passed to
 * the base trigger, using attribute keys.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *风速 - 窗机风速触发器
 */
class AircWindSpeedTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Read anew on each call, so any change the provider makes to this item takes effect on
        // the next check.
        val item = attrProvider.obtainAircWindSpeed()
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
