/*
 * Handles a wealth gate type change. The value is stored on the provider's attribute object, and
 * then the view receives both the full change record and the provider itself, so it can read other
 * attributes while updating.
 */
package cn.calterix.base.dev.handler.strongbox.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.strongbox.StrongboxProvider
import cn.calterix.base.dev.handler.strongbox.StrongboxView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

/**
 *@param WealthGateTypeState 财神到来方式
 */
class WealthGateTypeState(view: StrongboxView,attrProvider: StrongboxProvider)
    :BaseAttrState<StrongboxView,StrongboxProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null attribute skips the store, but the view call below still runs with the change
        // record and the provider.
        val wealthGateType=attrProvider.obtainWealthGateTypeAttr()
        wealthGateType?.let {
            wealthGateType.deviceAttrValue=data.deviceAttrValue
        }
        view.onWealthGateTypeUpdate(data,attrProvider)

    }

}
