/*
 * Decides whether an incoming property change targets the OutlineLightSwitch attribute by
 * comparing its key with the one attrProvider holds.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.trigger
 * @ClassName: OutlineLightSwitchTrigger
 * @Description: 外光板灯开关
 */

class OutlineLightSwitchTrigger(attrProvider: CurtainAttrProvider) :
    BaseAttrTrigger<CurtainAttrProvider>(attrProvider) {

    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Only keys are compared. For a stored key A, incoming A gives true and B gives false.
        // With no entry, the left side is null, so only a null incoming key matches.
        return attrProvider.obtainOutlineLightSwitch()?.deviceAttrKey == data.deviceAttrKey
    }

}
