/*
 * Matches an incoming property change against the provider's obtainAirPipeNtcFaultSta item by
 * attribute key only.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *出风管温度故障 - 故障状态触发器
 */
class AirPipeNtcFaultStaTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item = attrProvider.obtainAirPipeNtcFaultSta()
        // A null item gives null here, so it never equals a non-null change key, and the value
        // itself is ignored.
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
