/*
 * Matches device changes to the show-mode switch attribute by comparing the incoming key with the
 * provider's key.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 电视模式的状态
 */
class ShowModeSwTrigger(attrProvider: TvAttrProvider): BaseAttrTrigger<TvAttrProvider>(attrProvider) {

    /**
     * When obtainShowModeSw() returns null, the left side is null, so any non-null incoming key
     * yields false.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainShowModeSw()?.deviceAttrKey == data.deviceAttrKey
    }

}
