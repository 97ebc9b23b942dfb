/*
 * Applies a device property change to the YgSterilizeSw attribute and its view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgSterilizeSwState(view: WardrobeView, attrProvider: WardrobeAttrProvider) :
    BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    /**
     * Stores the value on the provider's attribute, then hands it to the view; a null attribute
     * from obtainYgSterilizeSw() leaves only the view call.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgSterilizeSw()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgSterilizeSw(data.deviceAttrValue)
    }
}
