/*
 * Decides whether a property change is for the turntable cycle light switch by comparing its key
 * with the provider's attribute key.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * 控制圆环灯开关
 */
class TurntableCycleLtSwTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // The key comes from obtainTurntableCycleLtSwB; with no attribute, a change with a set key
        // does not match.
        return attrProvider.obtainTurntableCycleLtSwB()?.deviceAttrKey == data.deviceAttrKey
    }
}
