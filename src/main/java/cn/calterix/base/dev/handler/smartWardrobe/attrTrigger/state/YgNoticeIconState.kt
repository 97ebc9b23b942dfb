/*
 * Stores a changed YgNoticeIcon value on the provider, then passes the view that value together
 * with the provider.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgNoticeIconState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgNoticeIcon()?.deviceAttrValue = data.deviceAttrValue
        // The write above runs first, so the provider handed to the view already carries the new
        // YgNoticeIcon value, unless its entry was null.
        view.onUpdateYgNoticeIcon(data.deviceAttrValue,attrProvider)
    }
}
