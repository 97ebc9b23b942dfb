/*
 * Matches device changes to the environment light attribute by comparing the incoming key with the
 * provider's key.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.tv.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.tv.TvAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * 影视灯状态
 */
class TvLightTrigger(attrProvider: TvAttrProvider): BaseAttrTrigger<TvAttrProvider>(attrProvider) {

    /**
     * When obtainTvEnvLight() returns null, the left side is null, so any non-null incoming key
     * yields false.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainTvEnvLight()?.deviceAttrKey == data.deviceAttrKey
    }

}
