/*
 * Copies a changed YgEnvPM25 value into the attribute provider and then sends it to the view for
 * display handling.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgEnvPM25State(
  view: WardrobeView,
  attrProvider: WardrobeAttrProvider
) : BaseAttrState<WardrobeView, WardrobeAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // If obtainYgEnvPM25 yields null, nothing is stored here, though the view is still given
        // the new value.
        attrProvider.obtainYgEnvPM25()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgEnvPM25(data.deviceAttrValue)
    }
}
