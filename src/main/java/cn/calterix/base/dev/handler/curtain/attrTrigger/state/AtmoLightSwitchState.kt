/*
 * Applies an incoming property change to the AtmoLightSwitch attribute: the value is stored in
 * attrProvider's entry, then passed to the view.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.curtain.CurtainView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.state
 * @ClassName: AtmoLightSwitchState
 * @Description: 氛围灯开关
 */

class AtmoLightSwitchState(view: CurtainView, attrProvider: CurtainAttrProvider) :
    BaseAttrState<CurtainView, CurtainAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null from obtainAtmoLightSwitch skips the store only; the view call below still runs.
        attrProvider.obtainAtmoLightSwitch()?.apply {
            this.deviceAttrValue = data.deviceAttrValue
        }
        // Runs after the store, passing the same incoming value.
        view.onUpdateAtmoLightSwitch(data.deviceAttrValue)
    }

}
