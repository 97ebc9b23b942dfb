/*
 * Applies an incoming property change to the OutlineLightSwitch attribute: the value is stored in
 * attrProvider's entry, then passed to the view.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.curtain.CurtainView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.state
 * @ClassName: OutlineLightSwitchState
 * @Description: 光板开关
 */

class OutlineLightSwitchState(view: CurtainView, attrProvider: CurtainAttrProvider) :
    BaseAttrState<CurtainView, CurtainAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainOutlineLightSwitch returns null, nothing is stored, but the view below is still
        // notified.
        attrProvider.obtainOutlineLightSwitch()?.apply {
            this.deviceAttrValue = data.deviceAttrValue
        }
        // Runs after the store, with the raw incoming value.
        view.onUpdateOutlineLightSwitch(data.deviceAttrValue)
    }

}
