/*
 * Decides whether a property change concerns the auto-track attribute by comparing its key with
 * the key the provider holds for that attribute.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

class AutoTrackTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    /**
     * Only keys are compared here; the changed value is ignored.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainAutoTrack()?.deviceAttrKey == data.deviceAttrKey
    }
}
