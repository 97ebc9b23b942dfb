/*
 * Applies a device property change to the YgWarmTemp attribute and its view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgWarmTempState(view: WardrobeView, attrProvider: WardrobeAttrProvider) :
    BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    /**
     * The provider is updated first, then the view; a null from obtainYgWarmTemp() skips only the
     * write, so the view still receives the value.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgWarmTemp()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgWarmTemp(data.deviceAttrValue)
    }
}
