/*
 * Stores a changed YgErrorIcon value on the provider, then gives the view both that value and the
 * provider itself.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgErrorIconState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgErrorIcon()?.deviceAttrValue = data.deviceAttrValue
        // The provider is written on the line above, so it already holds the new YgErrorIcon value
        // when passed here, unless its entry was null.
        view.onUpdateYgErrorIcon(data.deviceAttrValue,attrProvider)
    }
}
