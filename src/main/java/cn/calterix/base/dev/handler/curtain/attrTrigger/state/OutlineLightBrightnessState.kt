/*
 * Applies an incoming property change to the OutlineLightBrightness attribute: the value is stored
 * in attrProvider's entry, then passed to the view.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.curtain.CurtainView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.state
 * @ClassName: OutlineLightBrightnessState
 * @Description: 光板明暗度
 */

class OutlineLightBrightnessState(view: CurtainView, attrProvider: CurtainAttrProvider) :
    BaseAttrState<CurtainView, CurtainAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainOutlineLightBrightness returns null, nothing is stored, but the view below is
        // still notified.
        attrProvider.obtainOutlineLightBrightness()?.apply {
            this.deviceAttrValue = data.deviceAttrValue
        }
        // Runs after the store, passing the same incoming value.
        view.onUpdateOutlineLightBrightness(data.deviceAttrValue)
    }

}
