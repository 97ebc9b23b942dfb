/*
 * Applies a switch change for one loop of the left light by first writing the value into the
 * attribute provider, then notifying the left view.
 */
package cn.calterix.base.dev.handler.metting.light.left.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.left.LeftLightView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 更新左边灯的开关 [LightAttrProvider.obtainSwitchAttr].
 */
class LeftSwitchState(
        view: LeftLightView,
        attrProvider: LightAttrProvider,
        val loopIndx: Int
) : BaseAttrState<LeftLightView, LightAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // The safe call skips the store when no switch attribute exists for loopIndx, yet the view
        // is still updated with the new value.
        attrProvider.obtainSwitchAttr(loopIndx)?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateLeftSwitchAttr(data.deviceAttrValue, loopIndx)
    }
}
