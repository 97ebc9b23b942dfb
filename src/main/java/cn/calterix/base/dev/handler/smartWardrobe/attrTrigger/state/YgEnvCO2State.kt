/*
 * Writes each changed YgEnvCO2 value into the attribute provider and then forwards it unchanged to
 * the wardrobe view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgEnvCO2State(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // Without a YgEnvCO2 entry in the provider, this write is skipped but the view is still
        // called.
        attrProvider.obtainYgEnvCO2()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgEnvCO2(data.deviceAttrValue)
    }
}
