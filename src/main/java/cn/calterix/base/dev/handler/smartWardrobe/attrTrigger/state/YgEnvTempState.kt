/*
 * Stores an incoming YgEnvTemp value on the attribute provider and forwards the same value to the
 * wardrobe view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgEnvTempState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null YgEnvTemp entry skips this assignment, while the view is still updated with the
        // incoming value.
        attrProvider.obtainYgEnvTemp()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgEnvTemp(data.deviceAttrValue)
    }
}
