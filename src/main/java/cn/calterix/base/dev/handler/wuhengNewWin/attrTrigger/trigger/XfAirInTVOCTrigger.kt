package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider

// Fires when the changed attribute key matches the TVOC attribute of the loop
class XfAirInTVOCTrigger(attrProvider: WuHengNewWinProvider, val loopIndex: Int)
    : BaseAttrTrigger<WuHengNewWinProvider>(attrProvider){
    override
    fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If no TVOC attribute exists for this loop, null is compared and matches only a null
        // incoming key. Keys are compared with equals.
        return attrProvider.obtainXfAirInTVOC(loopIndex)?.deviceAttrKey == data.deviceAttrKey
    }
}
