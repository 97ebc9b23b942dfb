/*
 * Handles an anti-acarus level change by copying the incoming value into the provider's stored
 * attribute and then forwarding it to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgAntiAcarusLevState(
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The level is stored as a raw string without any range check. A null attribute from the
        // provider skips the store, but the view is still told.
        attrProvider.obtainYgAntiAcarusLev()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgAntiAcarusLev(data.deviceAttrValue)
    }
}
