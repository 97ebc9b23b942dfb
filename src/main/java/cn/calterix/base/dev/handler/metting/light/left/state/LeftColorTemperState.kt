/*
 * Applies a colour temperature change for one loop of the left light by storing the value in the
 * attribute provider, then pushing it to the left view.
 */
package cn.calterix.base.dev.handler.metting.light.left.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.left.LeftLightView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * 更新左边灯的色温 [LightAttrProvider.obtainColorTemperAttr].
 */
class LeftColorTemperState(
        view: LeftLightView,
        attrProvider: LightAttrProvider,
        val loopIndex: Int
) : BaseAttrState<LeftLightView, LightAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // A missing colour temperature attribute for loopIndex skips the store only, and the view
        // update on the next line still runs.
        attrProvider.obtainColorTemperAttr(loopIndex)?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateLeftColorTemperAttr(data.deviceAttrValue, loopIndex)
    }
}
