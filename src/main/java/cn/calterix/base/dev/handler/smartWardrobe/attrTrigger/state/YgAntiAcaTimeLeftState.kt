/*
 * Handles a change to the anti-acarus time left by storing the incoming value in the provider and
 * then passing the unparsed string to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgAntiAcaTimeLeftState (
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // Storing the value first means later reads from the provider see the latest time left. If
        // obtainYgAntiAcaTimeLeft returns null, only the view is updated.
        attrProvider.obtainYgAntiAcaTimeLeft()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgAntiAcaTimeLeft(data.deviceAttrValue)
    }
}
