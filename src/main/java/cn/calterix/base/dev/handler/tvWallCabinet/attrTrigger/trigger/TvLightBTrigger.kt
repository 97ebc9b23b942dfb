/*
 * Flags property changes whose key matches the provider's second TV environment light attribute.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 电视环境灯滑杆
 */
class TvLightBTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {

        // A missing attribute gives a null key through the safe call, so a change with a set key
        // returns false.
        return attrProvider.obtainTvEnvLightB()?.deviceAttrKey == data.deviceAttrKey
    }
}
