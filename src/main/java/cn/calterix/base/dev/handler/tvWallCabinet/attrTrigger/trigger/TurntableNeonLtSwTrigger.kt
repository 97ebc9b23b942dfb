/*
 * Decides whether a property change is for the turntable neon light switch by comparing keys with
 * the provider's attribute.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 转盘框灯光开关
 */
class TurntableNeonLtSwTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Only deviceAttrKey is compared; the changed value is not read by this trigger.
        return attrProvider.obtainTurntableNeonLtSw()?.deviceAttrKey == data.deviceAttrKey
    }
}
