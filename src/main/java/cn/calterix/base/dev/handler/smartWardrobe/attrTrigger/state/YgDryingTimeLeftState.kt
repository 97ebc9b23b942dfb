/*
 * Keeps the provider's YgDryingTimeLeft entry in step with each device change and forwards the
 * same value to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgDryingTimeLeftState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // The store happens before the view call; with no YgDryingTimeLeft entry the store is
        // skipped and only the view is updated.
        attrProvider.obtainYgDryingTimeLeft()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgDryingTimeLeft(data.deviceAttrValue)
    }
}
