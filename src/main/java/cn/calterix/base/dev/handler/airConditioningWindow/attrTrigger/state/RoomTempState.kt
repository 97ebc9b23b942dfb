/*
 * Keeps the provider's RoomTemp object in step with each change report, then forwards the reported
 * value to the window view.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *disposition：房间温度
 */
class RoomTempState(
    view: AirConditioningWindowView,
    attrProvider: AirConditioningWindowProvider
) : BaseAttrState<AirConditioningWindowView, AirConditioningWindowProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainRoomTemp returns null, only the view learns the new temperature, and the
        // provider keeps nothing.
        attrProvider.obtainRoomTemp()?.run {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateRoomTemp(data.deviceAttrValue)
    }
}
