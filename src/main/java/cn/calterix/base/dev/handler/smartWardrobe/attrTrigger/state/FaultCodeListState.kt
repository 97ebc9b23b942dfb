/*
 * Handles a fault code list change by writing the new value into the provider's stored attribute
 * and then handing the view both the value and the provider.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class FaultCodeListState(
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The write comes first, so the provider passed to onUpdateFaultCodeList already holds the
        // new list. If the stored entry is null, the provider keeps its old state.
        attrProvider.obtainFaultCodeList()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateFaultCodeList(data.deviceAttrValue,attrProvider)
    }
}
