/*
 * Tests whether a property change belongs to the provider's obtainAircSw attribute by comparing
 * their deviceAttrKey values.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *空调开关 - 开关触发器
 */
class AircSwTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item = attrProvider.obtainAircSw()
        // If obtainAircSw returns null, the safe call yields null, and the result is true only
        // when the change's key is null as well.
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
