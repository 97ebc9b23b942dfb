/*
 * Handles an anti-humidity change by writing the incoming value into the provider's stored
 * attribute and then passing the same string to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgAntiHumidityState(
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // The provider is updated before the view, so any provider read made during
        // onUpdateYgAntiHumidity sees the new value. A null attribute skips only the write.
        attrProvider.obtainYgAntiHumidity()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgAntiHumidity(data.deviceAttrValue)
    }
}
