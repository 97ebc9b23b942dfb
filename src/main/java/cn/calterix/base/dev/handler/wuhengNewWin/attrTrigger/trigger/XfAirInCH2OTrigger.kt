package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider

// Fires when the changed attribute key matches the CH2O attribute of the loop
class XfAirInCH2OTrigger(attrProvider: WuHengNewWinProvider,
                         val loopIndex: Int) : BaseAttrTrigger<WuHengNewWinProvider>(attrProvider){
    override
    fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If the loop has no CH2O attribute, the left side is null and matches only a null
        // incoming key. Keys are compared with equals.
        return attrProvider.obtainXfAirInCH2O(loopIndex)?.deviceAttrKey == data.deviceAttrKey
    }
}
