/*
 * Handles an aroma concentration change by copying the incoming value into the provider's stored
 * attribute and then forwarding it to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgAromaConcState (
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The value stays a string here, even though setYgAromaConc takes a Float. A null
        // attribute skips the store, and the view is still notified.
        attrProvider.obtainYgAromaConc()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgAromaConc(data.deviceAttrValue)
    }
}
