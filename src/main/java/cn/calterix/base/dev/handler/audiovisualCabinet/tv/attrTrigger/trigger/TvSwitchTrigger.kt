/*
 * Matches device changes to the TV switch attribute by comparing the incoming key with the
 * provider's key.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 电视机状态
 */
class TvSwitchTrigger(attrProvider: TvAttrProvider): BaseAttrTrigger<TvAttrProvider>(attrProvider) {

    /**
     * When obtainTvSwitch() returns null, the left side is null, so any non-null incoming key
     * yields false.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainTvSwitch()?.deviceAttrKey == data.deviceAttrKey
    }

}
