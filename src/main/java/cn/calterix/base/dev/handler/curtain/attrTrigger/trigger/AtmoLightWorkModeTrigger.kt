/*
 * Decides whether an incoming property change targets the AtmoLightWorkMode attribute by comparing
 * its key with the one attrProvider holds.
 */
package cn.calterix.base.dev.handler.curtain.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

/**
 * @Package:cn.calterix.base.dev.handler.curtain.attrTrigger.trigger
 * @ClassName: AtmoLightWorkModeTrigger
 * @Description: 氛围灯工作模式
 */

class AtmoLightWorkModeTrigger(attrProvider: CurtainAttrProvider) :
    BaseAttrTrigger<CurtainAttrProvider>(attrProvider) {

    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        // Values are ignored. Stored key A matches incoming A, not B. With no entry, the left side
        // is null and only a null incoming key matches.
        return attrProvider.obtainAtmoLightWorkMode()?.deviceAttrKey == data.deviceAttrKey
    }

}
