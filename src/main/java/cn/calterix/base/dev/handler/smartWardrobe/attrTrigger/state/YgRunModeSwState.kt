/*
 * Applies a device property change to the YgRunModeSw attribute and its view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgRunModeSwState(view: WardrobeView, attrProvider: WardrobeAttrProvider) :
    BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    /**
     * The provider is updated before the view is called; when obtainYgRunModeSw() returns null,
     * nothing is stored, yet the view still gets the value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgRunModeSw()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgRunModeSw(data.deviceAttrValue)
    }
}
