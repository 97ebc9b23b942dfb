/*
 * Applies a curtain open-state change after its trigger has matched. The new value is stored in
 * the provider's current open-state attribute first and only then handed to the view, so later
 * provider reads agree with what the view shows.
 */
package cn.calterix.base.dev.handler.metting.curtain.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.metting.curtain.CurtainView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class SwitchState(view: CurtainView, attrProvider: CurtainAttrProvider)
    : BaseAttrState<CurtainView, CurtainAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainCurOpenSt()?.deviceAttrValue = data.deviceAttrValue

        view.onUpdateCurOpenSt(data.deviceAttrValue)
    }
}
