/*
 * Takes a YgEnvCH2O change, stores its deviceAttrValue on the provider's entry and passes that
 * value to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgEnvCH2OState(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        attrProvider.obtainYgEnvCH2O()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgEnvCH2O(data.deviceAttrValue)
    }
}
