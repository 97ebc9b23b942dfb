/*
 * Decides whether a property change targets the provider's obtainWindowSta attribute by comparing
 * deviceAttrKey values.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *窗机状态触发器
 */
class WindowStaTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item = attrProvider.obtainWindowSta()
        // A null item makes the left side null, which never equals a non-null key. The payload
        // value is not inspected.
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
