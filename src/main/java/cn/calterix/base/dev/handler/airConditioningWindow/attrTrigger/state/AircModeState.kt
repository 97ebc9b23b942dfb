/*
 * Passes a changed AircMode value from DeviceChangeProperties into the provider's object and then
 * to the window view.
 */
package cn.calterix.base.dev.handler.airConditioningWindow.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowProvider
import cn.calterix.base.dev.handler.airConditioningWindow.AirConditioningWindowView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *disposition：空调模式
 */
class AircModeState(
    view: AirConditioningWindowView,
    attrProvider: AirConditioningWindowProvider
) : BaseAttrState<AirConditioningWindowView, AirConditioningWindowProvider>(view, attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainAircMode()?.run {
            deviceAttrValue = data.deviceAttrValue
        }
        view.onUpdateAircMode(data.deviceAttrValue)
    }
}
