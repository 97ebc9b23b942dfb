package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider

// Fires when the changed attribute key matches the CO2 attribute of the loop
class XfAirInCO2Trigger(attrProvider: WuHengNewWinProvider,
                        val loopIndex: Int)
    : BaseAttrTrigger<WuHengNewWinProvider>(attrProvider) {

    override
    fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If no CO2 attribute exists for this loop, null is compared, which matches only a null
        // incoming key. The comparison uses equals.
        return attrProvider.obtainXfAirInCO2(loopIndex)?.deviceAttrKey == data.deviceAttrKey
    }
}
