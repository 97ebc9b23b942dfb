/*
 * Applies a device property change to the YgRunMode attribute and its view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgRunModeState(view: WardrobeView, attrProvider: WardrobeAttrProvider) :
    BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    /**
     * The provider is updated first, then the view; a null from obtainYgRunMode() skips only the
     * write, so the view still receives the new value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgRunMode()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgRunMode(data.deviceAttrValue)
    }
}
