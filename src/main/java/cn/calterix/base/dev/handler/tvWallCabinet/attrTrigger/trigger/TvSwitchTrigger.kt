/*
 * Fires only when an incoming property change has the same attribute key as the provider's TV
 * switch attribute.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 电视开关trigger
 */
class TvSwitchTrigger(attrProvider: TvWallCabinetAttrProvider) :
    BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Only the keys are compared, not the values, so any new value for the TV switch key fires
        // the trigger.
        return attrProvider.obtainTvSwitch()?.deviceAttrKey.equals(data.deviceAttrKey)

    }
}
