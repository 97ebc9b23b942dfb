/*
 * Stores each incoming YgCycleSta value on the provider's YgCycleSta entry and then hands it to
 * the view's matching update method.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgCycleStaState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // The safe call skips the store when the provider has no YgCycleSta entry, but the view is
        // notified either way.
        attrProvider.obtainYgCycleSta()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgCycleSta(data.deviceAttrValue)
    }
}
