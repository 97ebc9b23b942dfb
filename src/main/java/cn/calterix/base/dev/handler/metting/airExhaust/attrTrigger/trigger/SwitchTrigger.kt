/*
 * Decides whether a property change belongs to one numbered exhaust fan switch by comparing
 * attribute keys.
 */
package cn.calterix.base.dev.handler.metting.airExhaust.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.airExhaust.AirExhaustAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class SwitchTrigger(attrProvider: AirExhaustAttrProvider,val index: Int) : BaseAttrTrigger<AirExhaustAttrProvider>(attrProvider){
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {

        // The match uses the key only. A missing attribute puts null on the left side, so it
        // matches only an incoming null key.
        return attrProvider.obtainSwitchAttr(index)?.deviceAttrKey==data.deviceAttrKey
    }
}
