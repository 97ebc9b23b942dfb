/*
 * Applies an incoming property change to the AtmoLightWorkColor attribute: the value is stored in
 * attrProvider's entry, then passed to the view.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.curtain.CurtainView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.state
 * @ClassName: AtmoLightWorkColorState
 * @Description: 氛围灯工作颜色
 */

class AtmoLightWorkColorState(view: CurtainView, attrProvider: CurtainAttrProvider) :
    BaseAttrState<CurtainView, CurtainAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // The null check sits inside apply, not before it, with the same outcome: a null entry
        // means nothing is stored.
        attrProvider.obtainAtmoLightWorkColor().apply {
            this?.deviceAttrValue = data.deviceAttrValue
        }
        // Reached whether or not the entry existed.
        view.onUpdateAtmoLightWorkColor(data.deviceAttrValue)
    }

}
