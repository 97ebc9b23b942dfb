/*
 * Applies a device property change to the YgWarnIcon attribute and its view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgWarnIconState(view: WardrobeView, attrProvider: WardrobeAttrProvider) :
    BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    /**
     * Stores the value before calling the view, which also receives the provider, so reads of it
     * there see the new value; a null from obtainYgWarnIcon() skips only the write.
     */
    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgWarnIcon()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgWarnIcon(data.deviceAttrValue, attrProvider)
    }
}
