/*
 * Decides whether a device change concerns auto-track by comparing its key with the provider's
 * auto-track attribute key.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 电视自动追光
 */
class AutoTrackTrigger(attrProvider: TvAttrProvider): BaseAttrTrigger<TvAttrProvider>(attrProvider) {

    /**
     * When obtainAutoTrack() returns null, the comparison is against null and fails for any
     * non-null incoming key.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainAutoTrack()?.deviceAttrKey == data.deviceAttrKey
    }

}
