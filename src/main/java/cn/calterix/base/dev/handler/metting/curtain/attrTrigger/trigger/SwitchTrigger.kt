/*
 * Decides whether an incoming property change is the curtain's open state by comparing its key
 * with the key of the provider's current open-state attribute; when the provider has no such
 * attribute, the comparison is made against null.
 */
package cn.calterix.base.dev.handler.metting.curtain.attrTrigger.trigger

import cn.calterix.base.data.model.room.DeviceChangeProperties
import cn.calterix.base.dev.handler.metting.curtain.CurtainAttrProvider
import cn.calterix.base.dev.handler.tvStand.base.trigger.triggerImp.BaseAttrTrigger

class SwitchTrigger(attrProvider: CurtainAttrProvider) : BaseAttrTrigger<CurtainAttrProvider>(attrProvider) {
    override fun onCheckTrigger(data: DeviceChangeProperties): Boolean {
        return attrProvider.obtainCurOpenSt()?.deviceAttrKey == data.deviceAttrKey
    }
}
