package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider

/**
 * Fires when the changed attribute key matches the temperature attribute of the loop
 */
class XfAirInTemTrigger(attrProvider: WuHengNewWinProvider, val loopIndex: Int)
    : BaseAttrTrigger<WuHengNewWinProvider>(attrProvider) {
    override
    fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If the lookup returns null for this loop, this is true only when the incoming key is
        // null too. The comparison uses equals.
        return attrProvider.obtainXfAirInTem(loopIndex)?.deviceAttrKey == data.deviceAttrKey
    }
}
