/*
 * Handles an air level change by copying the incoming value into the provider's stored attribute
 * and then passing the same string to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class AirLevelState (
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView, WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainAirLevel returns null, ?. skips the write, but the view is still notified, so
        // the screen and the stored value can differ.
        attrProvider.obtainAirLevel()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateAirLevel(data.deviceAttrValue)
    }
}
