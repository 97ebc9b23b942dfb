/*
 * Checks a device property change against the provider's obtainRoomTemp item and triggers when
 * their attribute keys are equal.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *房间温度 - 房间温度触发器
 */
class RoomTempTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Fetched per call rather than cached, so the comparison always reflects what the provider
        // holds at check time.
        val item = attrProvider.obtainRoomTemp()
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
