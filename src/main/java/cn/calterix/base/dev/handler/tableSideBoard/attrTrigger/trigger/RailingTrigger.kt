/*
 * Matches a device change to the railing by comparing keys with the cached railing attribute.
 */
package cn.calterix.base.dev.handler.tableSideBoard.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.woodTableSideBoard.WoodTableSideBoardAttrProvider

class RailingTrigger(attrProvider: WoodTableSideBoardAttrProvider) : BaseAttrTrigger<WoodTableSideBoardAttrProvider>(
    attrProvider
) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Without a cached railing item the left side is null, so only a null incoming key
        // matches.
        return attrProvider.obtainRailingAttr()?.deviceAttrKey == data.deviceAttrKey
    }
}
