/*
 * Reports a match when an incoming property change carries the same attribute key as the
 * provider's bracket-location attribute; the value is not examined.
 */
package cn.calterix.base.dev.handler.tvWallCabinet.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.tvWallCabinet.TvWallCabinetAttrProvider

/**
 * //支架位置漫游
 */
class BracketLocationTrigger(attrProvider: TvWallCabinetAttrProvider) : BaseAttrTrigger<TvWallCabinetAttrProvider>(attrProvider) {
    /**
     * Gives false when the keys differ, including when the provider has no such attribute and the
     * incoming key is set.
     */
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        //支架位置漫游
        return attrProvider.obtainBracketLocation()?.deviceAttrKey == data.deviceAttrKey
    }
}
