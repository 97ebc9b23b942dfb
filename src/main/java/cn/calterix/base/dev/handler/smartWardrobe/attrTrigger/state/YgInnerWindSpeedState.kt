/*
 * Writes a changed YgInnerWindSpeed value into the attribute provider, then passes the same value
 * to the matching view method.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgInnerWindSpeedState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // The safe call means a provider without a YgInnerWindSpeed entry keeps nothing, while the
        // view is still notified.
        attrProvider.obtainYgInnerWindSpeed()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgInnerWindSpeed(data.deviceAttrValue)
    }
}
