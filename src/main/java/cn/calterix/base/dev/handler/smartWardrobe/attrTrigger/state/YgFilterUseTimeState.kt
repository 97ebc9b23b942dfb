/*
 * Keeps the provider's YgFilterUseTime entry current with device changes and forwards each new
 * value to the wardrobe view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgFilterUseTimeState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // When obtainYgFilterUseTime returns null the value is not stored anywhere, but the view
        // call below still receives it.
        attrProvider.obtainYgFilterUseTime()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgFilterUseTime(data.deviceAttrValue)
    }
}
