/*
 * Keeps the LED's work-season state in step with a reported change, both in the provider's cached
 * item and on the view.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led.attrTrigger.state

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedAttrProvider
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedView
import cn.calterix.base.dev.handler.tvStand.base.trigger.stateImp.BaseAttrState

class WorkSeasonState(view: LedView, attrProvider: LedAttrProvider) :
    BaseAttrState<LedView, LedAttrProvider>(view, attrProvider) {

    override fun onUpdateState(data: DeviceChangeProperties) {
        // Skipped when the provider has no work-season item; the view below is still updated with
        // the new value.
        attrProvider.obtainWorkSeason()?.apply { deviceAttrValue = data.deviceAttrValue }
        view.onUpdateWorkSeason(data.deviceAttrValue)
    }


}
