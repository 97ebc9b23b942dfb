/*
 * Records each YgEnvTVOC change on the provider's entry and then passes the raw value to the
 * wardrobe view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgEnvTVOCState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // The value is stored before the view call; a missing YgEnvTVOC entry skips only the
        // store, not the view update.
        attrProvider.obtainYgEnvTVOC()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgEnvTVOC(data.deviceAttrValue)
    }
}
