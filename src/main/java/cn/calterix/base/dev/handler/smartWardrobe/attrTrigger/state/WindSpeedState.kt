/*
 * Handles a wind speed change by copying the incoming value into the provider's stored wind speed
 * attribute and then showing it on the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class WindSpeedState (
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView, WardrobeAttrProvider>(view,attrProvider) {
    override fun onUpdateState(data: DeviceChangeProperties) {
        // When obtainWindSpeed returns null, nothing is stored. The view still receives the value,
        // so the screen can show a speed that the provider lacks.
        attrProvider.obtainWindSpeed()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateWindSpeed(data.deviceAttrValue)
    }
}
