/*
 * Matches device changes to the TV mode switch attribute by comparing the incoming key with the
 * provider's key.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 电视机模式的状态
 */
class TvModeTrigger(attrProvider: TvAttrProvider): BaseAttrTrigger<TvAttrProvider>(attrProvider) {

    /**
     * When obtainTvModeSwitch() returns null, the left side is null, so any non-null incoming key
     * yields false.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainTvModeSwitch()?.deviceAttrKey == data.deviceAttrKey
    }

}
