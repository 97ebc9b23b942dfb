/*
 * Fires when a property change's deviceAttrKey equals that of the item returned by
 * obtainAircSetTemp on the shared provider.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *空调设定温度 - 设定温度触发器
 */
class AircSetTempTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item = attrProvider.obtainAircSetTemp()
        // The changed value plays no part; only the key decides. A missing item compares as null.
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
