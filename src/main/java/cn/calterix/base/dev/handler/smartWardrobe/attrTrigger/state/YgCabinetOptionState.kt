/*
 * Copies a changed YgCabinetOption value from the device change into the attribute provider, then
 * hands the same value to the wardrobe view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgCabinetOptionState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainYgCabinetOption returns null, only this store is skipped; the view call below
        // still runs with the new value.
        attrProvider.obtainYgCabinetOption()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgCabinetOption(data.deviceAttrValue)
    }
}
