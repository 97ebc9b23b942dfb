/*
 * Applies a brightness change for one loop of the left light by storing the new value in the
 * shared attribute provider, then passing it to the left view.
 */
package cn.calterix.base.dev.handler.metting.light.left.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.light.LightAttrProvider
import cn.calterix.base.dev.handler.metting.light.left.LeftLightView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class LeftBrightnessState(
        view: LeftLightView,
        attrProvider: LightAttrProvider,
        val loopIndex: Int
) : BaseAttrState<LeftLightView, LightAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If the provider has no brightness attribute for loopIndex, nothing is stored, but the
        // view is still notified.
        attrProvider.obtainBrightnessAttr(loopIndex)?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateLeftBrightnessAttr(data.deviceAttrValue, loopIndex)
    }
}
