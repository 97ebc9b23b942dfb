/*
 * Handles an air quality change by copying the incoming value into the provider's stored attribute
 * and then passing the same string to the view.
 */
package cn.calterix.base.dev.handler.smartWardrobe.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeAttrProvider
import cn.calterix.base.dev.handler.smartWardrobe.WardrobeView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class YgAirQualityState (
    view: WardrobeView,
    attrProvider: WardrobeAttrProvider
): BaseAttrState<WardrobeView,WardrobeAttrProvider>(view,attrProvider){
    override fun onUpdateState(data: DeviceChangeProperties) {
        // A null attribute from obtainYgAirQuality skips the store, yet onUpdateYgAirQuality still
        // runs with the raw value.
        attrProvider.obtainYgAirQuality()?.deviceAttrValue = data.deviceAttrValue
        view.onUpdateYgAirQuality(data.deviceAttrValue)
    }
}
