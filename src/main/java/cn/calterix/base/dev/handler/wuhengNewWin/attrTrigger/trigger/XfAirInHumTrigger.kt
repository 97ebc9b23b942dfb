package cn.calterix.base.dev.handler.wuhengNewWin.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger
import cn.calterix.base.dev.handler.wuhengNewWin.WuHengNewWinProvider

// Fires when the changed attribute key matches the humidity attribute of the loop
class XfAirInHumTrigger(
    attrProvider: WuHengNewWinProvider,
    val loopIndex: Int,
) : BaseAttrTrigger<WuHengNewWinProvider>(attrProvider) {
    override
    fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // If the lookup returns null for this loop, the result is true only when the incoming key
        // is also null. Keys are compared with equals.
        return attrProvider.obtainXfAirInHum(loopIndex)?.deviceAttrKey == data.deviceAttrKey
    }
}
