/*
 * Applies an incoming property change to the AtmoLightBrightness attribute: the value goes into
 * the entry held by attrProvider, then to the view.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.curtain.CurtainView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.state
 * @ClassName: AtmoLightBrightnessState
 * @Description: 氛围灯明暗
 */

class AtmoLightBrightnessState(view: CurtainView, attrProvider: CurtainAttrProvider) :
    BaseAttrState<CurtainView, CurtainAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainAtmoLightBrightness returns null, nothing is stored, yet the view below is
        // still notified.
        attrProvider.obtainAtmoLightBrightness()?.apply {
            this.deviceAttrValue = data.deviceAttrValue
        }
        // Called after the store, with the raw incoming value.
        view.onUpdateAtmoLightBrightness(data.deviceAttrValue)
    }

}
