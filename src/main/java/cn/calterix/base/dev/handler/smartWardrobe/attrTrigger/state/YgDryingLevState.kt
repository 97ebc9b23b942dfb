/*
 * Passes a changed YgDryingLev value from the device into the attribute provider first and into
 * the wardrobe view second.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgDryingLevState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null from obtainYgDryingLev leaves the provider unchanged while the view below still
        // receives the value.
        attrProvider.obtainYgDryingLev()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgDryingLev(data.deviceAttrValue)
    }
}
