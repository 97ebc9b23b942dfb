/*
 * Matches property changes whose key equals the key of the provider's turntable switch B
 * attribute; values are not examined.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * //滑动开关
 */
class RotateTurnBTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // The key comes from obtainTurntableSwB, not from the rotate-turn attribute used by
        // RotateTurnTrigger.
        return attrProvider.obtainTurntableSwB()?.deviceAttrKey == data.deviceAttrKey
    }
}
