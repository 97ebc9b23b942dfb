/*
 * Applies a device property change to the YgTripTimeLeft attribute and its view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgTripTimeLeftState(view: WardrobeView, attrProvider: WardrobeAttrProvider) :
    BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    /**
     * Writes the value into the provider before notifying the view; if obtainYgTripTimeLeft()
     * returns null, the write is skipped but the view is still told.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgTripTimeLeft()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgTripTimeLeft(data.deviceAttrValue)
    }
}
