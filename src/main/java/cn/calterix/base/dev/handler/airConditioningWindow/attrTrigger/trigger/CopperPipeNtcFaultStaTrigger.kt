/*
 * Answers whether a property change refers to the provider's obtainCopperPipeNtcFaultSta item,
 * judged solely by equal deviceAttrKey.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *铜管温度故障 - 故障状态触发器
 */
class CopperPipeNtcFaultStaTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item = attrProvider.obtainCopperPipeNtcFaultSta()
        // Equality uses Kotlin's null-aware ==, so a null item does not throw. It just fails to
        // match a non-null key.
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
