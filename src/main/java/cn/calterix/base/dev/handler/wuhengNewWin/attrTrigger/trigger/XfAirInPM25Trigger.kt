package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider

// Fires when the changed attribute key matches the PM2.5 attribute of the loop
class XfAirInPM25Trigger(
    attrProvider: WuHengNewWinProvider,
    val loopIndex: Int,
)
    : BaseAttrTrigger<WuHengNewWinProvider>(attrProvider) {

    override
    fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If the loop has no PM2.5 attribute, the left side is null and matches only a null
        // incoming key. The comparison uses equals.
        return attrProvider.obtainXfAirInPM25(loopIndex)?.deviceAttrKey == data.deviceAttrKey
    }
}
