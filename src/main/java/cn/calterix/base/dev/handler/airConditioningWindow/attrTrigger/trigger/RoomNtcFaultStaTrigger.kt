/*
 * Flags a property change as relevant when its deviceAttrKey equals that of the provider's
 * obtainRoomNtcFaultSta item.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 *房间温度故障 - 故障状态触发器
 */
class RoomNtcFaultStaTrigger(attrProvider: AirConditioningWindowProvider)
    : BaseAttrTrigger<AirConditioningWindowProvider>(attrProvider)
{
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        val item = attrProvider.obtainRoomNtcFaultSta()
        // The change's value is never examined here. Two changes with the same key both trigger,
        // whatever they carry.
        return item?.deviceAttrKey == data.deviceAttrKey
    }
}
