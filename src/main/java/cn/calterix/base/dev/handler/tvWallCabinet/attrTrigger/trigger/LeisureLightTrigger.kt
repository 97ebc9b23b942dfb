/*
 * Recognises property changes aimed at the leisure light by checking the change's key against the
 * leisure light attribute the provider holds.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 休闲区灯带开关
 */
class LeisureLightTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    /**
     * Gives false when the provider has no such attribute and the incoming key is set.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        //休闲区灯带开关
        return attrProvider.obtainLeisureLight()?.deviceAttrKey == data.deviceAttrKey
    }
}
