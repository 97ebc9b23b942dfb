/*
 * Handles an anion switch change by copying the incoming value into the provider's stored
 * attribute and then forwarding it to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgAnionSwState(
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The value is stored unchanged as a string, with no check on which switch values are
        // valid. A null attribute skips the store but not the view update.
        attrProvider.obtainYgAnionSw()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgAnionSw(data.deviceAttrValue)
    }
}
