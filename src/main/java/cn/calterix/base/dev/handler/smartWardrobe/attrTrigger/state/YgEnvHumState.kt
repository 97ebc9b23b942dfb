/*
 * Updates the provider's YgEnvHum entry from a device change and then forwards the same value to
 * the wardrobe view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgEnvHumState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null entry makes this assignment a no-op; the view update on the next line does not
        // depend on it.
        attrProvider.obtainYgEnvHum()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgEnvHum(data.deviceAttrValue)
    }
}
