/*
 * Flags property changes whose key matches the provider's TV environment light attribute.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 电视环境灯开关
 */
class TvLightTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // The key is looked up through obtainTvEnvLight on each call instead of being stored here.
        return attrProvider.obtainTvEnvLight()?.deviceAttrKey == data.deviceAttrKey
    }
}
