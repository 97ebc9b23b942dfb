/*
 * Matches reported property changes whose key equals that of the provider's LED work-season item.
 */
package cn.calterix.base.dev.handler.audiovisualCabinet.led.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.audiovisualCabinet.led.LedAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class WorkSeasonTrigger(attrProvider: LedAttrProvider) :
    BaseAttrTrigger<LedAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // With no such item the left side is null, so this fails unless the incoming key is also
        // null.
        return attrProvider.obtainWorkSeason()?.deviceAttrKey == data.deviceAttrKey
    }
}
