/*
 * Matches property changes for the TV mode switch, reading the same provider attribute that
 * TvModeState writes to.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

class TvModeTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Only keys are compared, so any value for this key counts as a match.
        return attrProvider.obtainTvModeSwitch()?.deviceAttrKey == data.deviceAttrKey
    }
}
